package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Cell;

import java.awt.Color;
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
 * Acts as the drag source Swing component. Registers to accept mouse presses and drags and initiates the
 * standard D&D-related process.
 */
public class LayeringDragSource implements DragGestureListener, DragSourceListener {

    private static final Color TRANSPARENT = new Color(0,0,0,0);

    protected DragHost host;


    //	---------------------------------------------------------------------------------------------
    // Constructor and init.

    public LayeringDragSource(DragHost host) {

        this.host = host;
        // Copy or move gestures are recognized on the host's component. This object handles both
        // the gesture and the drag-source events.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(host.getComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this);
    }


    public void dragGestureRecognized(DragGestureEvent e) {

        Cell[] sobs = host.getSelectedItems();      // delegate nodes to drag

        // A null or empty selection starts no drag.
        if ((sobs != null) && (sobs.length > 0)) {

            LayeringTransferable transferable = new LayeringTransferable(sobs);

            // If startDrag throws, beginDrag and dragStarted are never reached, so the drag state
            // stays inactive.
            e.startDrag(cursorFor(e.getDragAction()), transferable,this);
            LayeringTransferable.beginDrag(true);
            host.dragStarted();
        }
    }


    // helper that determines which drop cursor is appropriate for the given drag action...

    private Cursor cursorFor(int dragAction) {

        // Any action other than move, including link, gets the copy cursor.
        if (dragAction == DnDConstants.ACTION_MOVE)
            return DragSource.DefaultMoveDrop;
        else
            return DragSource.DefaultCopyDrop;
    }


    // drag source -> default implementation of below  - but these could hold some strategic hooks...

    public void dragEnter(DragSourceDragEvent e) {}

    /**
     *
     * @param e The <code>DragSourceDragEvent</code>
     */
    public void dragOver(DragSourceDragEvent e) {
    }

    /**
     *
     * @param e The <code>DragSourceEvent</code>
     */
    public void dragExit(DragSourceEvent e) {
    }

    /**
     * News flash that the drop action "has changed"
     *
     * @param e The <code>DragSourceDragEvent</code>
     */
    public void dropActionChanged(DragSourceDragEvent e) {
    }

    /**
     * Drop is done (well, end of the drag...)
     *
     * @param e The <code>DragSourceDropEvent</code>
     */
    public void dragDropEnd(DragSourceDropEvent e) {
        // The shared drag state is cleared before the host is told, whether or not the drop
        // succeeded.
        LayeringTransferable.endDrag();
        host.dragEnded();
    }


}
