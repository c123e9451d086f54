package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import com.miretra.foundation.layering.LayeringRuntimeAdapter;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.widgets.layering.dnd.CellDataTransferable;
import com.miretra.widgets.table.DataTable;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Drag source for a DataTable used as a tree, with the objects in 
 * the table being diagrams.
 */
public class DiagramTreeDragSource implements DragGestureListener, DragSourceListener {
	/**
	 * Supplies the runtime in which the dragged node is created.
	 */
	protected final LayeringRuntimeAdapter model;
	private DataTable tree = null;

	/**
	 * Construct a new DnD data source
	 * @param sourceComponent The component as a drag source
	 * @param model The adapter supplying the layering runtime
	 */
	public DiagramTreeDragSource(DataTable sourceComponent, LayeringRuntimeAdapter model) {
		this.tree = sourceComponent;
		this.model = model;
		// Set drag source and gesture listener
		DragSource dragSource = DragSource.getDefaultDragSource();

		// Only move gestures start a drag from this table.
		dragSource.createDefaultDragGestureRecognizer(tree,
				DnDConstants.ACTION_MOVE,
				this);
	}

	/**
	 * @param dge DragGestureEvent
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		// The diagram in the row under the drag origin
		LayeringRuntime2 diagram = (LayeringRuntime2) this.tree.getRowObject(dge.getDragOrigin().y / tree.getRowHeight());
		// Rows are taken to be of equal height: a drag starting at y=45 with 20-pixel rows picks
		// row 2. An empty row gives null, and no drag starts.
		if (diagram != null) {
			// Get operation
			int action = dge.getDragAction();
			// Get selection's cursor
			Cursor cursor = cursorFor(action);
			// The node stands for the whole diagram: it carries the diagram's name and is
			// initialised before being wrapped.
			RuntimeNode rnode = new RuntimeNode(model.getRuntime(),null);
			rnode.setName(diagram.getName());
			rnode.initialize();
			// The diagram is handed over as the drag's source along with the node.
			CellDataTransferable trans = new CellDataTransferable(rnode, diagram);
			dge.startDrag(cursor, trans, this);
			// Called only after startDrag has been given the transferable.
			CellDataTransferable.beginDrag(false);
		}
	}

	/**
	 * Get the drag 'finish cursor' for a drop action
	 * @param operation The drag action
	 * @return Cursor suitable for the drop
	 */
	private Cursor cursorFor(int operation) {
		// Copy is the fallback cursor for every action other than move.
		Cursor cursor = null;
		switch (operation) {
		case (DnDConstants.ACTION_COPY) : {
			cursor = DragSource.DefaultCopyDrop;
			break;
		}
		case (DnDConstants.ACTION_MOVE) : {
			cursor = DragSource.DefaultMoveDrop;
			break;
		}
		default : {
			cursor = DragSource.DefaultCopyDrop;
		}
		}
		return cursor;
	}

	// *** Drag source listener implementation
	/**
	 * As the hotspot enters a platform dependent drop site.
	 *  This method is invoked when the "logical"
	 *  cursor's hotspot enters a platform dependent drop site
	 *  that can processDrag a Drag using the current
	 *   DataFlavor (s)
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dragEnter(DragSourceDragEvent e) {
		// No action
	}

	/**
	 * as the hotspot moves over a platform dependent drop site.
	 * This method is invoked when the "logical" cursor's
	 * hotspot moves over a platform dependent drop site that can
	 * processDrag a Drag using the current DataFlavor.
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dragOver(DragSourceDragEvent e) {
		// No action
	}

	/**
	 * as the hotspot exits a platform dependent drop site.
	 * This method is invoked when the "logical"
	 * cursor's hotspot no longer intersects with a platform
	 * dependent drop site that can processDrag a Drag
	 * using the current DataFlavor
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragExit(DragSourceEvent e) {
		// No action
	}

	/**
	 * change during the drag operation.
	 * This method is invoked when the user
	 * changes the selected drop action.
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	@Override
	public void dropActionChanged(DragSourceDragEvent e) {
		// No action
	}

	/**
	 * after determining the drop action.
	 * This method is invoked after
	 * the drop target's DropTargetListener.drop(DropTargetDropEvent)
	 * (or DnDConstants.ACTION_NONE if the target rejected the drop),
	 * so that the drag source may make any appropriate cleanup.
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	@Override
	public void dragDropEnd(DragSourceDropEvent e) {
		// Ends what beginDrag opened, whether the drop was accepted or rejected.
		CellDataTransferable.endDrag();
	}
}
