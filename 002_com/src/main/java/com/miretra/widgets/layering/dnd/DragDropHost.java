package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

/**
 * Supplies the component, dragged cells and callbacks used by DragSourceHandler and
 * DropTargetHandler.
 */
public interface DragDropHost {

  /**
   * Returns the component on which drags are recognized and which acts as
   * the drop target.
   *
   * @return component of the drag and drop location
   */
  JComponent getComponent();

  void startDragging();

  void endDragging();

  /**
   * Returning null or an empty array means no drag is started.
   */
  LayeringCell[] getDragItems();

  void handleDragExit(DropTargetEvent e);

  void handleDragOver(DropTargetDragEvent e);

  void handleDrop(DropTargetDropEvent event, Object data);

}
