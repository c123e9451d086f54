package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

/**
 * Supplies the cell to drag and receives drop feedback and drops; the same host is given to both
 * the drag and drop listeners.
 */
public interface DragHost {
    public JComponent getComponent();

    /**
     * Provide the model of the source of the Drag. This is dynamic, and so
     * is not set in the Drop Listener.
     * 
     * @return LayeringCell the cell, or null if dragging should not start.
     */
    public LayeringCell getModel();
        
    public void updateDrag(DropTargetDragEvent evt);
    
    public void exitDrag(DropTargetEvent evt);

    /**
     * model is whatever the transferable returns for the chosen flavor; a thrown exception fails
     * the drop and its message is shown to the user.
     */
    public void performDrop(DropTargetDropEvent evt, Object model) throws Exception;
}
