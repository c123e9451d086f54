package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.actions.OpRelationBase;

import java.awt.geom.Point2D;

/**
 * Instant operation that joins the selected row node to the row node under the pointer.
 */
public class ConnectDragCommand extends OpRelationBase
{
  DiagramItem fromNode = null;
  DiagramItem toNode = null;
  final DragInputHandler handler;
  
  /**
   * Records the current item and the item at the given position, if a drag is in progress.
   * 
   * @param handler The owning input handler.
   * @param model The diagram model.
   * @param x The x position.
   * @param y The y position.
   */
  public ConnectDragCommand(DragInputHandler handler, Diagram model, int x, int y)
  {
    super(model);
    this.handler = handler;
    
    // Nodes are recorded only when updates are enabled and something is selected. Otherwise
    // perform finds nothing and only ends the drag.
    if (handler.canvas.updatesEnabled && handler.canvas.selected != null)
    {
       fromNode = handler.canvas.selected;
       toNode = handler.canvas.pickAt(x, y);
    }
  }


  @Override
  public boolean isInstant()
  {
    return true;
  }
  
  
  @Override
  public synchronized String perform()
  {   
    // relation is set only when both ends are RowNodes. finishDrag runs even if findJoin throws.
    try
    {
      //check the object - if from and to, then try about an edge
      if (toNode != null && toNode instanceof RowNode && 
          fromNode != null && fromNode instanceof RowNode)
      {
        //check for connection
        relation = ((RowNode)fromNode).findJoin((RowNode)toNode);
      }
    }
    finally
    {
      finishDrag();
    }
   
    return null;
  }
  
  
  public void finishDrag()
  {
    handler.canvas.setCurrent((DiagramItem)null);
    handler.canvas.setMousePosition((Point2D)null);
    // After this, mouse presses apply no more connect commands until updatesEnabled is set again.
    handler.canvas.updatesEnabled = false;
    handler.canvas.getComponent().repaint();
  }
}
