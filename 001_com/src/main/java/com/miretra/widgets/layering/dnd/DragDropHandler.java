package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

/**
 * Supplies the component, the dragged items and the drag and drop callbacks
 * used by {@link DragSourceHandler} and {@link DropTargetHandler}.
 * 
 */
public interface DragDropHandler {

	/**
	 * Gets the associated component - the List or Tree for which the handler is
	 * responsible
	 * 
	 * @return JComponent
	 */
	public JComponent getComponent();

	/**
	 * Called when a drag gesture was recognized and the drag has begun
	 */
	public void onDragStarted();

	/**
	 * Called when the drag has ended (after the drop)
	 */
	public void onDragEnded();

	/**
	 * Gets the cells to drag; null or an empty array starts no drag
	 * 
	 * @return Cell[]
	 */
	public LayeringCell[] getDragItems();

	/**
	 * Called when a drag leaves the component without dropping.
	 */
	public void onDragExit(DropTargetEvent dTE);

	/**
	 * Called on each drag-over, after DropTargetHandler has accepted or rejected the drag.
	 */
	public void onDragOver(DropTargetDragEvent dTDE);

	/**
	 * Receives the payload for the chosen flavour. Exceptions thrown here fail the drop and open
	 * an error dialog.
	 */
	public void onDrop(DropTargetDropEvent dTDE, Object data);

}
