package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;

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

/**
 * Registers a drop target on the host's component, chooses a flavor when a drag enters, and hands
 * drag feedback and the drop itself to the host.
 */
public class CellDropListener implements DropTargetListener {

    // ==================================================================
    // Members

    /**
     * The host that will receive any drops
     */
    protected DragHost host;

    /**
     * A Drop Target attached to the host component
     */
    protected DropTarget dropTarget;

    /**
     * Set if the dragged data offers an acceptable flavor.
     */
    protected boolean acceptable;

    /**
     * Holds the data flavor chosen for the current drag.
     */
    protected DataFlavor flavor;

    // ==================================================================
    // Constructor

    public CellDropListener(DragHost host) {
        this.host = host;

        // Only moves are registered, and the target is active at once, so constructing the
        // listener is enough to attach it.
        dropTarget = new DropTarget(host.getComponent(),
                // supported drag and drop actions
                DnDConstants.ACTION_MOVE,
                // listener
                this,
                // active
                true);
        
    }

    // ==================================================================
    // DropTargetListener implementation

    /**
     * Called when the user is dragging and enters this drop target.
     */
    public void dragEnter(DropTargetDragEvent event) {
        // Must come before updateAction, which reads the acceptable flag set here.
        chooseFlavor(event);
        updateAction(event);
    }

    /**
     * Called when the user is dragging and leaves this drop target.
     */
    public void dragExit(DropTargetEvent event) {
        host.exitDrag(event);
    }

    /**
     * Called when a drag operation is ongoing on this drop target.
     */
    public void dragOver(DropTargetDragEvent event) {
        // Scroll the component near the point of this drag
        Rectangle rect = new Rectangle(event.getLocation().x,
                event.getLocation().y, 1, 1);
        // A 1x1 rectangle at the cursor makes the component scroll while the drag nears an edge.
        host.getComponent().scrollRectToVisible(rect);
        updateAction(event);

        // ask host to draw drop line
        host.updateDrag(event);
    }

    /**
     * Called if the user has modified the current drop gesture.
     */
    public void dropActionChanged(DropTargetDragEvent evt) {
        updateAction(evt);
    }

    /**
     * Called when the drag operation has terminated with a drop on this drop
     * target. This method is responsible for undertaking the transfer of the
     * data associated with the gesture. The DropTargetDropEvent provides a
     * means to obtain a Transferable object that represents the data object(s)
     * to be transferred.
     */
    public void drop(DropTargetDropEvent evt) {
        try {
            // Drops that are neither a move nor a copy are rejected; the finally block still
            // clears the shared data.
            if (0 == (evt.getDropAction() & (DnDConstants.ACTION_MOVE
                    | DnDConstants.ACTION_COPY))) {
                evt.rejectDrop();
                return;
            }
            evt.acceptDrop(evt.getDropAction());

            Transferable transferable = evt.getTransferable();
            Object model;
            try {
                // Uses the flavor chosen in the most recent dragEnter.
                model = transferable.getTransferData(flavor);
                host.performDrop(evt, model);
                evt.dropComplete(true);
            } catch (Exception x) {
                x.printStackTrace();
                evt.dropComplete(false);
                JOptionPane.showMessageDialog(host.getComponent(), x.getMessage(),
                        "Drop ...", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } finally {
            // Runs on success, failure and rejection alike, so the shared cell data never outlives
            // the drop.
            CellTransferable.endDrag();
        }
    }

    // ==================================================================
    // Private methods
    
    /**
     * Accepts or rejects the drag depending on the chosen flavor and the
     * offered actions.
     *  
     * @param evt the drag event which transfers data
     * @return true if the drag was accepted
     */
    protected boolean updateAction(DropTargetDragEvent evt) {
        int dropAction = evt.getDropAction();
        int src = evt.getSourceActions();
        boolean retval = false;
        // Rejects the drag when no acceptable flavor was found or the source offers neither copy
        // nor move.
        if (acceptable && (src & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != DnDConstants.ACTION_NONE) {
            // If the source offers copy or move but the user's current action is neither, the drag
            // is accepted as a copy.
            if ((dropAction & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == DnDConstants.ACTION_NONE) {
                evt.acceptDrag(DnDConstants.ACTION_COPY);
                retval = true;
            } else {
                evt.acceptDrag(dropAction);
                retval = true;
            }

        } else {
            evt.rejectDrag();
        }
        return retval;
    }
    
    /*
     * Choose a data flavor we like.
     */
    protected void chooseFlavor(DropTargetDragEvent evt) {
        // Reset first so a drag with no matching flavor is rejected; flavor keeps its old value in
        // that case.
        acceptable = false; // we don't like anything yet
        DataFlavor[] flavors = evt.getCurrentDataFlavors();
        // The first offered flavor whose representation class is CellData, LayeringCell or Diagram, or a
        // subclass of one, wins, so the offered order decides.
        for (int i = 0; i < flavors.length; i++) {
            Class repClass = flavors[i].getRepresentationClass();
            if (CellData.class.isAssignableFrom(repClass)) {
                flavor = flavors[i];
                acceptable = true;
                break;
            }
            if (LayeringCell.class.isAssignableFrom(repClass)) {
                flavor = flavors[i];
                acceptable = true;
                break;
            }
            if (Diagram.class.isAssignableFrom(repClass)) {
                flavor = flavors[i];
                acceptable = true;
                break;
            }
        }
    }    

}
