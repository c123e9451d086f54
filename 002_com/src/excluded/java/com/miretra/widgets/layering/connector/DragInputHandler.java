package com.miretra.widgets.layering.connector;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostIdentity;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;
import com.miretra.widgets.Refreshable;
import com.miretra.widgets.layering.dnd.CellTransferable;
import com.miretra.widgets.popup.PopupMenuBuilder;

import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.geom.Point2D;

/**
 * Piccolo handler for presses, clicks, hover, the wheel and autoscroll on the layering canvas.
 * Callbacks run through the shared repaintTimer.
 */
public class DragInputHandler extends PDragSequenceEventHandler
{
  /**
   * The timer used to provide delayed single repaints on mouse recognition.
   */
  protected static final DelayedRunner repaintTimer = new DelayedRunner(100);
  
  protected final Callback doubleClickHandler = new ItemSelectHandler(this);
  protected final Callback secondClickHandler = new ItemActivateHandler(this);
  final Callback hoverHandler = new HoverHandler(this);
  
  /**
   * The canvas at the root of our source.
   */
  final CellSelection canvas;
 
  final Refreshable listener;
  
  /**
   * Builds a handler for mouse events for DnD and the like. 
   * @param lw The canvas object.
   */
  public DragInputHandler(CellSelection lw, PopupMenuBuilder buildMenu, Refreshable listener)
  { 
    //remember our target
    canvas = lw;
    this.listener = listener;
    
    //clear the hover state when we leave the canvas
    this.canvas.diagram.addMouseListener(new CanvasExitListener(this, lw));
  }

  
  /**
   * The time of the last mouse click, in milliseconds.
   */
  private long lastClickTime = 0;
  
  /**
   * This overrides the mouse event.
   */
  public void mouseClicked(PInputEvent event)
  {
    //check double click - wait until the repaint is complete before firing
    if (event.getClickCount() > 1)
    {
     // While any activity runs, the whole click is dropped, including the rename check, and
     // lastClickTime is not updated. Otherwise a click that comes more than 600 and less than 1500
     // ms after the previous one also schedules rename, so a double click can fire both callbacks.
     if (canvas.diagram.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
        //don't process this click if the screen is busy
        return;
      
      //notify of the double-click - wait for a repaint
      repaintTimer.schedule(event, doubleClickHandler, true);
    }
    
    //check for rename
    if (System.currentTimeMillis() - 
        lastClickTime > 600 && 
        System.currentTimeMillis() - lastClickTime< 1500)
    {
      //wait for a repaint
      repaintTimer.schedule(event, secondClickHandler, true);
    }
    
    //reset the last click to now
    lastClickTime = System.currentTimeMillis();
  }

  
  /**
   * Override to refresh the screen based on this mouse press.
   */
  @Override
  public void mousePressed(PInputEvent event)
  {   
    // The listener is refreshed before any selection change.
    if (listener != null)
      listener.refresh(); 
    
    //notify the canvas
    if (canvas.updatesEnabled)
    {
       // Built before handleSelection, so fromNode is the selection from before this press. Its
       // perform ends with finishDrag, which turns updatesEnabled off.
       ConnectDragCommand ac = new ConnectDragCommand(this, this.canvas.diagram.getDiagramModel(), (int)event.getCanvasPosition().getX(), (int)event.getCanvasPosition().getY());   
       this.canvas.diagram.getDiagramModel().getModel().apply(ac);
       
    }
    
    //fire off the selection logic
    handleSelection(event, true);
  }

  
  /**
   * Override to be WITHOUT selection.
   */
  public void mouseReleased(PInputEvent event)
  {
  }

  
  /**
   * Handles the ability to select canvas objects, or deselect or select more. 
   */
  protected void handleSelection(PInputEvent event, boolean onPressed)
  {   
    // Selection changes only on press; mouseReleased does nothing.
    if (onPressed)
    {
      DiagramItem item = canvas.pickAt(event.getCanvasPosition());
      // For labels, Ctrl adds to the selection on every platform, and Cmd (meta) does too on
      // macOS.
      if (item instanceof LayerLabel && canvas.handler != null)
        canvas.handler.select(
            (LayerLabel)item, event.isControlDown() || HostIdentity.getInstance().isMacOSX()&&event.isMetaDown());
      else if (item != null)
      {  
        // Only single clicks change the selection. Pressing an already selected item without the
        // toggle modifier (Ctrl, or Cmd on macOS) keeps the current selection.
        if (event.getClickCount() == 1)
        {
          if (!item.isSelected() || (!HostIdentity.getInstance().isMacOSX()&&event.isControlDown() || HostIdentity.getInstance().isMacOSX()&&event.isMetaDown()))
          {
            boolean selection = true;
            // The toggle modifier on a selected item deselects it.
            if (item.isSelected()&&(!HostIdentity.getInstance().isMacOSX()&&event.isControlDown() || HostIdentity.getInstance().isMacOSX()&&event.isMetaDown()))
              selection = false;
            //reset all if no shift
            boolean resetAll = true;
            if (event.isShiftDown() || (!HostIdentity.getInstance().isMacOSX()&&event.isControlDown() || HostIdentity.getInstance().isMacOSX()&&event.isMetaDown()) || (item.isSelected() && event.getButton() == java.awt.event.MouseEvent.BUTTON3))
              resetAll = false;

            if (resetAll && item instanceof OverrideEdge)
            {
              OverrideEdge edge = (OverrideEdge)item;

              canvas.selectItems(new DiagramItem[]{edge}, selection, resetAll, event.isShiftDown(), true);
            }
            else
            {             
              canvas.selectItem(item, selection, resetAll, event.isShiftDown(), true);
            }           
          }
        }
      }
      else //null
      {
        // A press on empty space clears the selection unless Shift or Ctrl is held. Meta does not
        // count here, even on macOS.
        if (!event.isShiftDown() && !event.isControlDown())
        {
          canvas.selectItem((DiagramItem) null, true, true, false, true);
        }
      }
    }
  }

  
  /**
   * This implements Piccolo drag routing.
   */
  public void mouseDragged(PInputEvent event)
  {
  }

  
  /**
   * This triggers an event limited delayed repaint to allow for highlighting.
   */
  public void mouseMoved(PInputEvent event)
  {
    //don't process this move if the screen is busy
    if (canvas.diagram.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
      return;
    
    //queue a repaint if not busy
    repaintTimer.schedule(event, hoverHandler, true);
    
    //notify the canvas
    if (canvas.updatesEnabled)
    {
      canvas.setMousePosition(event.getCanvasPosition());
      canvas.getComponent().repaint();
    }
  }
  
  /**
   * Hovering a label highlights the label and its cell together, and any other item is highlighted
   * alone. Autoscroll runs even when pickAt throws.
   */
  public DiagramItem pick(Point2D point)
  {
    try
    {
      //use to identify page 'object' selection
      DiagramItem object = canvas.pickAt(point);
  
      if (object != null)
      {
        if (object instanceof LayerLabel)
          canvas.allSelected(new DiagramItem[]{object, ((LayerLabel)object).getCell()});
        else if (object instanceof OverrideEdge)
          canvas.selectOnly(object);
        else
          canvas.selectOnly(object);
      }
      //select nothing
      else
      {
        canvas.selectOnly(null);
      }
      
      return object;
    }
    finally
    {
      //autoscroll while dragging near the edges
      autoScroll(point);
    }
  }
  
  private void autoScroll(final Point2D position)
  {
    //how far in from the top and sides to turn on autoscrolling 
    final int delta = 20;
    
    //don't mess with the original position copy
    Point2D checkInverse = (Point2D)position.clone();
    // The pointer is converted to view coordinates so it can be compared with the camera's view
    // bounds.
    Point2D anchor = canvas.diagram.getCamera().localToView(checkInverse);
    
    // Autoscroll only runs while a drag-and-drop transfer is in progress.
    if (anchor != null && CellTransferable.isDragging())
    {        
      PBounds fullLayerBounds = canvas.diagram.getCamera().getUnionOfLayerFullBounds();
      PBounds viewBounds = canvas.diagram.getCamera().getViewBounds();

      // At most one scroll happens per call. The directions are tried in the order up, down, left,
      // right, and the first scroll that succeeds returns.
      if (viewBounds.y > fullLayerBounds.y)
      {
        double dy = 0.0;
        
        //scroll up
        if (anchor.getY() - viewBounds.y < delta)
        {
          //autoscroll
          dy = viewBounds.y - anchor.getY();
        }
        
        // Example: a pointer 5 px below the top edge gives dy = -5. The int cast truncates, so a
        // pointer less than 1 px from the edge does not scroll.
        if (dy < 0.0)
        {
          if (scrollVertically((int)dy)) return;
        }
      }
      
      if (viewBounds.y + viewBounds.height < fullLayerBounds.y + fullLayerBounds.height)
      {
        double dy = 0.0;
        
        //scroll down
        if (viewBounds.y + viewBounds.height - anchor.getY() < delta)
          //autoscroll
          dy = viewBounds.y + viewBounds.height - anchor.getY();
  
        if (dy > 0.0)
        {
          if (scrollVertically((int)dy)) return;
        }
      }
  
      if (viewBounds.x > fullLayerBounds.x)
      {
        double dx = 0.0;
        
        //scroll left
        if (anchor.getX() - viewBounds.x < delta)
        {
          //autoscroll
          dx = viewBounds.x - anchor.getX();
        }
        
        // Unlike the vertical case, this also rejects a step that would pass the left edge of the
        // layers.
        if (dx < 0.0 && viewBounds.x + dx >= fullLayerBounds.x)
        {
          if (scrollHorizontally((int)dx)) return;
        }
      }
      
      if (viewBounds.x + viewBounds.width < fullLayerBounds.x + fullLayerBounds.width)
      {
        double dx = 0.0;
        
        //scroll right
        if (viewBounds.x + viewBounds.width - anchor.getX() < delta)
          //autoscroll
          dx = viewBounds.x + viewBounds.width - anchor.getX();
  
        if (dx > 0.0 && viewBounds.x + dx <= fullLayerBounds.x + fullLayerBounds.width)
        {
          if (scrollHorizontally((int)dx)) return;
        }
      }
    }
  }
  
  
  /**
   * This overrides the wheel.
   */
  public void mouseWheelRotated(PInputEvent event)
  {
    //don't handle scrolling if the diagram fits
    if (fitsInView())
      //ignore
      return;
    
    // Shift turns the wheel into horizontal scrolling. A step of 30 px per notch is tried first,
    // and if that would overrun the bounds, 1 px per notch. Example: 2 notches try 60, then 2.
    if (event.isShiftDown())
    {
      if (!scrollHorizontally(event.getWheelRotation() * 30))
      {
        scrollHorizontally(event.getWheelRotation());
      }
    }
    else
    {
      if (!scrollVertically(event.getWheelRotation() * 30))
      {
        scrollVertically(event.getWheelRotation());
      }
    }
  }
  
  
  /**
   * This uses animation to scroll.
   */
  public boolean scrollVertically(final int offset)
  {
    if (canScrollVertically(offset))
    {        
      PBounds curr = canvas.diagram.getCamera().getViewBounds();
      curr.y += offset;

      HeadwayLogger.debug("LWMouseAdapter1:getCamera().animateViewToPanToBounds(newBounds, 0);"); //$NON-NLS-1$
      // A duration of 0 pans immediately, with no animation.
      canvas.diagram.getCamera().animateViewToPanToBounds(curr, 0);
      return true;
    }       
    
    return false;
  }

  
  public boolean scrollHorizontally(final int offset)
  {
    if (canScrollHorizontally(offset))
    {        
      PBounds curr = canvas.diagram.getCamera().getViewBounds();
      curr.x += offset;
       
      HeadwayLogger.debug("LWMouseAdapter2:getCamera().animateViewToPanToBounds(newBounds, 0);"); //$NON-NLS-1$
      canvas.diagram.getCamera().animateViewToPanToBounds(curr, 0);
      return true;
    }       
    
    return false;
  }
  
  
  /**
   * This returns true if the full diagram bounds fit inside the visible
   * view.
   */
  boolean fitsInView()
  {
    //check fit
    PBounds diagram = canvas.diagram.getCamera().getUnionOfLayerFullBounds();
    PBounds visible = canvas.diagram.getCamera().getViewBounds();
    
    // The diagram only fits if both its width and its height fit.
    if (diagram.getHeight() <= visible.getHeight() && diagram.getWidth() <= visible.getWidth())
      return true;
    
    return false;
  }
  
  
  /**
   * This returns true if we can scroll vertically without overrunning the
   * drawn area.
   */
  private boolean canScrollVertically(int offset)
  {
    //check the new position
    PBounds diagram = canvas.diagram.getCamera().getUnionOfLayerFullBounds();
    PBounds visible = canvas.diagram.getCamera().getViewBounds();
    
    //handle up
    if (offset < 0 && visible.y + offset >= diagram.y)
      //fine
      return true;
    
    //handle down
    if (offset > 0 && 
        visible.y + visible.height + offset <= 
          diagram.y + diagram.height)
    return true;
    
    return false;
  }
  

  /**
   * This returns true if we can scroll horizontally without running off the
   * visible diagram.
   */
  private boolean canScrollHorizontally(int offset)
  {
    //check the new position
    PBounds diagram = canvas.diagram.getCamera().getUnionOfLayerFullBounds();
    PBounds visible = canvas.diagram.getCamera().getViewBounds();
    
    //handle left
    if (offset < 0 && visible.x + offset >= diagram.x)
      //fine
      return true;
    
    //handle right
    if (offset > 0 && 
        visible.x + visible.width + offset <= 
          diagram.x + diagram.width)
    return true;
    
    return false;
  }
}
