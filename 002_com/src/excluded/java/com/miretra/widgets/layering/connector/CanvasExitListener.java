/*
 * Handles the pointer leaving the diagram component: the selection is cleared, and any connect
 * drag in progress is ended.
 */
package com.miretra.widgets.layering.connector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CanvasExitListener extends MouseAdapter
{
  final DragInputHandler owner;
  private final CellSelection canvas;
  
  CanvasExitListener(DragInputHandler owner, CellSelection canvas)
  {
    this.owner = owner;
    this.canvas = canvas;
  }

  /**
   * Ending the drag clears the canvas's current item and mouse position, turns updatesEnabled off
   * and repaints.
   */
  @Override
  public void mouseExited(MouseEvent event)
  {   
    canvas.selectOnly(null);
    
    //check for DnD
    if (canvas.updatesEnabled)
    {
      (new ConnectDragCommand(owner, canvas.diagram.getDiagramModel(), event.getX(), event.getY())).finishDrag();
    }
  }
}
