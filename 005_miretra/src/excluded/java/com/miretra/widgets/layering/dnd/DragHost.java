/*
 * Declares what a Swing component provides to the layering drag source and drop target: the
 * component to register on, the cells to drag, notice of drag start and end, and drag-over, exit
 * and drop callbacks.
 */
package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Cell;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

public interface DragHost {

    public JComponent getComponent();

    public void dragStarted();

    public void dragEnded();

    public Cell[] getSelectedItems();

    public void onDragExit(DropTargetEvent e);

    public void onDragOver(DropTargetDragEvent e);

    public void onDrop(DropTargetDropEvent e, Object data) throws Exception;

}
