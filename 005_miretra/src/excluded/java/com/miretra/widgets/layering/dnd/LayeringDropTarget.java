package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.logging.HeadwayLogger;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JOptionPane;

/**
 * Acts as a drop target Swing component. Deals with standard D&D-related events, delegating back to its <code>host</code>.
 *
 */
public class LayeringDropTarget implements DropTargetListener {

    protected DragHost host;
    protected DropTarget dropTarget;
    protected boolean accepting;
    protected DataFlavor acceptedFlavor;


    //	---------------------------------------------------------------------------------------------
    // Constructor and init.

    public LayeringDropTarget(DragHost host) {

        // The drop target is registered on the host's component, with move as the default action
        // and the target active from the start.
        this.host = host;

        // create the DropTarget
        dropTarget = new DropTarget(host.getComponent(), DnDConstants.ACTION_MOVE, this, true);
    }


    //	---------------------------------------------------------------------------------------------
    // Event handlers.

    /**
     *
     * @param e The <code>DropTargetDragEvent</code>
     */
    public void dragEnter(DropTargetDragEvent e) {

        // This must run before acceptIfSupported, which reads the accepting flag set here.
        // dragOver and dropActionChanged reuse this result and do not re-check flavors.
        findSupportedFlavor(e);
        acceptIfSupported(e);
    }

    /**
     *
     * @param e The <code>DropTargetEvent</code>
     */
    public void dragExit(DropTargetEvent e) {
        // accepting and acceptedFlavor survive the exit, and the next dragEnter recomputes them.
        host.onDragExit(e);
    }

    /**
     * Called while a drag operation is ongoing, when the mouse pointer enters the operable
     * part of the drop site for the <code>DropTarget</code> registered with this listener.
     *
     * @param e The <code>DropTargetDragEvent</code>
     */
    public void dragOver(DropTargetDragEvent e) {
        acceptIfSupported(e);
        host.onDragOver(e);
    }

    /**
     *
     * @param e The <code>DropTargetDragEvent</code>
     */
    public void dropActionChanged(DropTargetDragEvent e) {
        acceptIfSupported(e);
    }

    /**
     *
     * @param e The <code>DropTargetDropEvent</code>
     */
    public void drop(DropTargetDropEvent e) {

        try {

            // Only copy or move drops are taken. Any other action is rejected in the else branch.
            if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {

                // accept the drop, will try to pass back to the host in a moment
                e.acceptDrop(e.getDropAction());

                // GET THE TRANSFERABLE FROM THE CONTEXT, DO THE TRANSFER...

                Transferable t = e.getTransferable();

                try {

                    // acceptedFlavor is whatever the last dragEnter chose. The data is read only
                    // after acceptDrop, as AWT requires.
                    Object data = t.getTransferData(acceptedFlavor);
                    host.onDrop(e, data);	// delegate to the host...

                    // The drop is reported as a success only when host.onDrop returns without
                    // throwing.
                    e.dropComplete(true);
                } catch (Exception ex) {

                    HeadwayLogger.logStackTrace(ex);
                    // A host failure is logged and the drop is reported as failed. The exception's
                    // message is then shown to the user.
                    e.dropComplete(false);

                    JOptionPane.showMessageDialog(host.getComponent(), ex.getMessage(), "Drop ...", JOptionPane.INFORMATION_MESSAGE);
                }

            } else
                e.rejectDrop();
        } finally {
            // This runs on accept, reject and failure alike, so the shared payload is cleared
            // after every drop.
            LayeringTransferable.endDrag();    // finally, notify drop complete
        }
    }


    //	---------------------------------------------------------------------------------------------
    // Accept this event if -

    //	 (a) a supported flavor was found and the source offers copy or move  (note: relies on this.accepting having been set)
    //	 (b) in which case a drop action that is neither copy nor move is accepted as a copy

    /**
     *
     * @param e any DropTargetDragEvent e
     * @return true if the drag was accepted
     */
    protected boolean acceptIfSupported(DropTargetDragEvent e) {

        // act on the flavor(s) and action(s) supported...

        int dropAction = e.getDropAction();
        int sa = e.getSourceActions();

        boolean accepted = false;

        // A drag is accepted only with a flavor found by findSupportedFlavor and a source that
        // offers copy or move.
        if (accepting && ((sa & DnDConstants.ACTION_COPY_OR_MOVE) != 0)) {

            // A drop action with neither the copy nor the move bit, such as link only, is accepted
            // as a copy.
            if ((dropAction & DnDConstants.ACTION_COPY_OR_MOVE) == DnDConstants.ACTION_NONE) {

                e.acceptDrag(DnDConstants.ACTION_COPY);
                accepted = true;
            } else {
                e.acceptDrag(dropAction);
                accepted = true;
			}
		} else
            e.rejectDrag();		// reject if flavor or source actions not acceptable

        return accepted;
    }


    /**
     * Based on the supplied drag and drop event, the associated, candidate data flavor is deduced.
     *
     * @param e the DropTargetDragEvent
     */
    protected void findSupportedFlavor(DropTargetDragEvent e) {

        accepting = false;
        DataFlavor[] flavors = e.getCurrentDataFlavors();

        // put some lightweight type-checks here to indicate whether acceptable...

        for (int i = 0; i < flavors.length; i++) {

            Class klas = flavors[i].getRepresentationClass();

            // The first offered flavor whose representation class is TransferPayload, Cell or
            // Container2 wins, in the order the event lists them.
            if (TransferPayload.class.isAssignableFrom(klas)) {

                acceptedFlavor = flavors[i];
                accepting = true;
                break;
            } else if (Cell.class.isAssignableFrom(klas)) {

                acceptedFlavor = flavors[i];
                accepting = true;
                break;
            } else if (Container2.class.isAssignableFrom(klas)) {

                acceptedFlavor = flavors[i];
                accepting = true;
                break;
            }

        }
    }


}
