/*
 * Accepts drops of cell payloads onto a DataTable whose rows hold diagrams, and turns each
 * accepted drop into a LayerMoveCommand on the target diagram's model. checkFlavors runs on
 * dragEnter, picks the payload flavor and sets canDrop. updateDragAccept then accepts or rejects
 * the drag on each event, and drop reads the data with that flavor. A locked target diagram never
 * receives the move.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringRuntimeAdapter;
import com.miretra.foundation.layering.runtime.LayerMoveCommand;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.layering.dnd.CellDataPayload;
import com.miretra.widgets.table.DataTable;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DiagramDropTarget implements DropTargetListener {
	protected DataTable tree;
	protected DropTarget dropTarget;
	/**
	 * Set only by checkFlavors, so updateDragAccept rejects every drag until a payload flavor has
	 * been seen.
	 */
	protected boolean canDrop = false;
	protected DataFlavor flavor = null;
    protected final LayeringRuntimeAdapter model;
    /**
     * When true, a drop on a locked diagram skips only the warning dialog; the move is still
     * refused.
     */
    final boolean ignoreLock;

	public DiagramDropTarget(DataTable tree, LayeringRuntimeAdapter model, boolean ignoreLock) {
		this.tree = tree;
        this.model = model;
        this.ignoreLock = ignoreLock;

		//
		// Creates a DropTarget for move actions with this as the listener.
		//
		dropTarget = new DropTarget(tree, DnDConstants.ACTION_MOVE, this, true);
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// checkFlavors must run first because updateDragAccept reads the canDrop flag it sets.
		checkFlavors(dtde);
		updateDragAccept(dtde);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		// No action required
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {

        // scroll to current point
        Rectangle rect = new Rectangle(dtde.getLocation().x, dtde.getLocation().y, 1, 1);
        tree.scrollRectToVisible(rect);

        updateDragAccept(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		updateDragAccept(dtde);
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
        // Check if any suitable flavors are on offer
		int dropAction = dtde.getDropAction();
        // Only move or copy drops are taken; any other action is rejected.
        if ((dropAction & (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY)) != 0) {
			// Accept what we want
			dtde.acceptDrop(dtde.getDropAction());

			// Grab the data and use it
			Transferable dndTransferable = dtde.getTransferable();
			try {
				// Data of another type is ignored, yet the drop is still completed as successful
				// at the end.
				Object o = dndTransferable.getTransferData(flavor);
				if ( o instanceof CellDataPayload) {
					CellDataPayload payload =(CellDataPayload) o;
					// Drop object onto diagram
                    int row = dtde.getLocation().y / tree.getRowHeight();
                    // The row is the drop y divided by the row height, so with 20-pixel rows a
                    // drop at y = 45 targets row 2. Rows that do not hold a Diagram are ignored.
                    Object target = this.tree.getRowObject(row);
                    if (target instanceof Diagram) {
                        LayeringCell newCell = payload.cells[0];
                        Diagram targetDiagram = (Diagram) target;

                        if (targetDiagram.isLocked()) {
                            warnIfLocked(targetDiagram);
                        }

                        if (targetDiagram.isLocked() == false) {
                            // With a source diagram, the first payload cell moves from that source
                            // into the target. Dropping onto its own source diagram is only
                            // logged.
                            if (newCell != null && payload.source != null) {
                                if (payload.source != targetDiagram) {
                                    LayerMoveCommand moveCmd = new LayerMoveCommand(newCell, targetDiagram, payload.source);
                                    if (moveCmd != null && moveCmd.canMove())
                                        targetDiagram.getModel().update(moveCmd);
                                } else {
                                    HeadwayLogger.info("Cannot drop a diagram onto itself");
                                }

                            } else {
                                // Without a source, the cell is wrapped in a new RuntimeNode of
                                // the adapter's runtime and moved in, using its sub grid as the
                                // insertion point when it has one.
                                if (newCell != null) {
                                    RuntimeNode nd = new RuntimeNode(model.getRuntime(), null);
                                    nd.addObject((LayeringItem) newCell);

                                    ModelNode insertionPoint = null;
                                    if (newCell.hasSubGrid())
                                        insertionPoint = newCell.getSubGrid();

                                    LayerMoveCommand moveCmd = new LayerMoveCommand(nd, targetDiagram, insertionPoint);
                                    if (moveCmd != null && moveCmd.canMove())
                                        targetDiagram.getModel().update(moveCmd);
                                }
                            }
                        } else {
                            HeadwayLogger.info("Cannot drop on to a locked diagram");
                        }
                    }
                }
				dtde.dropComplete(true);
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
                // Any failure reports the drop as failed and shows the exception message over the
                // table.
                dtde.dropComplete(false);
				JOptionPane.showMessageDialog(tree, e.getMessage(), "Copy Error", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// Drop not accepted but client continuation is required.
			dtde.rejectDrop();
		}
	}

    /**
     * Returns false on every path. invokeLater defers the dialog until after the drop handler
     * returns.
     */
    private boolean warnIfLocked(Diagram diag) {
        if (ignoreLock)
            return false;
        
        SwingUtilities.invokeLater(new LockedDropWarning(this));
		return false;
	}

	/**
	 * Accepts only when a payload flavor was found and the source offers copy or move. If the
	 * current action has neither bit, such as a link, the drag is accepted as a copy; a move or
	 * copy action is accepted unchanged.
	 */
	protected boolean updateDragAccept(DropTargetDragEvent dtde) {
		boolean ok = false;
		//
		// Check that we can accept what our source is offering in the
		// way of the operation (Copy or Move) and the DataFlavor(s).
		//
		int dropAction = dtde.getDropAction();
		int sourceActions = dtde.getSourceActions();

		if (canDrop && ((sourceActions & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {
			if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
				dtde.acceptDrag(DnDConstants.ACTION_COPY);
				ok = true;
			} else {
				dtde.acceptDrag(dropAction);
				ok = true;
			}

		} else {
			dtde.rejectDrag();
		}
		return ok;
	}

	/**
	 * Checks the flavors on offer from the DNDEvent. Sets internal 
	 * flavor and canDrop.
	 * @param dtde DropTargetDragEvent to process
	 */
	protected void checkFlavors(DropTargetDragEvent dtde) {
		canDrop = false; // Assume we cannot
		DataFlavor[] flavors = dtde.getCurrentDataFlavors();

		// The first matching flavor wins; later ones on offer are never used.
		for (int i = 0; i < flavors.length; i++) {
			Class<?> cls = flavors[i].getRepresentationClass();
			if (CellDataPayload.class.isAssignableFrom(cls)) {
				flavor = flavors[i];
				canDrop = true;
				break; // We want the first one
			}
		}
	}
}
