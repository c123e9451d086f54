package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;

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
 * Starts drags from the host component for move gestures, wrapping the host's current cell, and
 * clears the shared drag state when the drag ends.
 */
public class CellDragListener 
implements DragGestureListener, DragSourceListener {

    // ==================================================================
    // Constants

    private static final Color transparent = new Color(0, 0, 0, 0);

    // ==================================================================
    // Members

    protected DragHost host;
    
    // ==================================================================
    // Constructor

    public CellDragListener(DragHost host) {
        this.host = host;
        // Watches the host component for move gestures only; this listener is notified of each
        // recognized gesture.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
                host.getComponent(), 
                // component to watch, and what action to watch
                DnDConstants.ACTION_MOVE, 
                // this listener is notified of recognized gestures
                this);
    }

    // ==================================================================
    // DragGestureRecognizer implementation

    /**
     * Called when a drag gesture is recognized of one of the expected types
     * and a drag must be initiated. This method must query the drag source for
     * the transferable and fire off the drag.
     */
    public void dragGestureRecognized(DragGestureEvent event) {

        // A null cell from the host means no drag starts and no shared state is touched.
        LayeringCell cell = host.getModel();
        if (cell == null)
            return;

        // Replaces the shared cell data; no grid is passed, so view is null.
        CellTransferable transfer = new CellTransferable(cell);
        
        // When the complete drag is done, we will be notified via end
        event.startDrag(cursorFor(event.getDragAction()), transfer, this);
        // Marks the drag as active and internal, after startDrag has been called.
        CellTransferable.startDrag(true);
    }

    /**
     * A move gets the move cursor; any other action gets the copy cursor.
     */
    private Cursor cursorFor(int action) {
        if (action == DnDConstants.ACTION_MOVE)
            return DragSource.DefaultMoveDrop;
        return DragSource.DefaultCopyDrop;
    }

    // ==================================================================
    // DragSourceListener implementation

    /**
     * Called when the drag operation has terminated with a drop on the target.
     */
    public void dragDropEnd(DragSourceDropEvent event) {
        // Clears the shared data even when the drop lands outside any CellDropListener; if drop()
        // already did so, this repeats only the same field resets.
        CellTransferable.endDrag();
    }

    /**
     * Called when the user has modified the drop gesture.
     */
    public void dropActionChanged(DragSourceDragEvent event) {
    }

    /**
     * Called as the cursor's hotspot enters this drop site.
     */
    public void dragEnter(DragSourceDragEvent event) {
    }

    /**
     * Called as the cursor's hotspot moves over this drop site.
     */
    public void dragOver(DragSourceDragEvent event) {
    }

    /**
     * Called as the cursor's hotspot exits this drop site.
     */
    public void dragExit(DragSourceEvent event) {
    }

}
