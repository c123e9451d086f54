package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Cell;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * @see DragDropHandler
 * 
 */
public class DragSourceHandler implements DragGestureListener,
		DragSourceListener {

	/**
	 * Watches drags on the handler's component, offering copy or move.
	 */
	protected DragDropHandler handler;

	public DragSourceHandler(DragDropHandler handler) {

		// store the handler that supplies the component and the dragged items
		this.handler = handler;

		// use the default drag source
		DragSource dragSource = DragSource.getDefaultDragSource();

		// and recognise drags on the handler's component

		dragSource.createDefaultDragGestureRecognizer(handler.getComponent(),
				DnDConstants.ACTION_COPY_OR_MOVE, // default actions
				this); // the DragGestureListener

	}

	// implements DragGestureListener::dragGestureRecognized
	public void dragGestureRecognized(DragGestureEvent dGE) {

		// dragGestureRecognized() method is invoked when the user performs the
		// initiating gesture. This method will be responsible for initiating
		// a Drag and Drop operation.

		// - get an array of cells
		// - a null or empty array cancels the 'drag'

		Cell[] cells = handler.getDragItems();

		if (cells != null && cells.length > 0) {

			Transferable t = new CellDataTransferable(cells);

			// The transferable is built first because its constructor sets the static payload that
			// the drop reads.
			dGE.startDrag(cursorFor(dGE.getDragAction()), t, this);
			// Marks the drag as local, so drop targets can tell it came from this application.
			CellDataTransferable.beginDrag(true);

			handler.onDragStarted();
		}

	}

	private Cursor cursorFor(int action) {
		// Move actions show the move cursor; every other action shows the copy cursor.
		return (action == DnDConstants.ACTION_MOVE) ? DragSource.DefaultMoveDrop
				: DragSource.DefaultCopyDrop;
	}

	// implements DragSourceListener::dragEnter
	public void dragEnter(final DragSourceDragEvent dSDE) {
		/* not implemented */
	}

	// implements DragSourceListener::dragOver
	public void dragOver(final DragSourceDragEvent dSDE) {
		/* not implemented */
	}

	// implements DragSourceListener::dragExit
	public void dragExit(final DragSourceEvent dSE) {
		/* not implemented */
	}

	// implements DragSourceListener::dropActionChanged
	public void dropActionChanged(final DragSourceDragEvent dSDE) {
		/* not implemented */
	}

	// implements DragSourceListener::dragDropEnd
	public void dragDropEnd(DragSourceDropEvent dSDE) {

		// Clears the static payload and the dragging flag even when the drop target already did
		// so; calling it twice does no harm.
		CellDataTransferable.endDrag();
		handler.onDragEnded();

	}

}
