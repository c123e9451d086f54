package com.miretra.widgets.layering.actions;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;
import com.miretra.widgets.Callback;
import com.miretra.widgets.ComponentMapDialog;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.layering.dnd.CellTransferable;
import com.miretra.widgets.popup.PopupMenuBuilder;

import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Mouse handler for the layering diagram: selection, hover highlighting,
 * link dragging and panning of the view.
 */
public class LayeringMouseHandler extends PDragSequenceEventHandler {

  /** A dispatcher for queued mouse events */
  protected static final Debouncer dispatcher = new Debouncer(100);

  /**
   * Each callback keeps a back reference to this handler and is handed to the shared static
   * dispatcher together with the event.
   */
  final protected Callback selectCallback = new SelectCallback(this);

  final protected Callback deselectCallback = new DeselectCallback(this);

  final Callback hoverCallback = new HoverCallback(this);

  final SelectionController controller;

  final ComponentMapDialog pressListener;

  /**
   * The exit listener goes on the canvas itself, so leaving the view clears the
   * highlight and ends an unfinished link drag.
   */
  public LayeringMouseHandler(SelectionController controller, PopupMenuBuilder ctx, ComponentMapDialog pressListener) {

    this.controller = controller;
    this.pressListener = pressListener;

    // reset the highlighted item when the mouse leaves the view
    controller.canvas
        .addMouseListener(new ViewExitAdapter(this, controller));

  }

  /**
   * Time of the previous click in milliseconds. At zero the first click is far past 1500 ms, so it
   * never schedules a deselect.
   */
  private long lastClickTime = 0;

  /**
   * A double click schedules select. Separately, a click 600 to 1500 ms after the previous one
   * schedules the deselect callback, which asks the controller to rename; clicks at 0 and 800 ms do
   * that.
   */
  public void mouseClicked(PInputEvent e) {

    if (e.getClickCount() > 1) {

      // ignore clicks while an activity is still running
      if (controller.canvas.getRoot().getActivityScheduler()
          .getActivitiesReference().size() > 0)
        return;

      // double click = select
      dispatcher.schedule(e, selectCallback, true);

    }

    // a slower second click triggers the deselect callback
    if (System.currentTimeMillis() - lastClickTime > 600
        && System.currentTimeMillis() - lastClickTime < 1500)
      dispatcher.schedule(e, deselectCallback, true);

    // Stamped after both checks, so the window is measured from the previous click, not this one.
    lastClickTime = System.currentTimeMillis();

  }

  @Override
  public void mousePressed(PInputEvent e) {

    // The press listener is optional and may be null.
    if (pressListener != null)
      pressListener.notifyPressed();

    // if in "locked" mode keep track of the relationship that the user is 
    // trying to create
    if (controller.locked) {
      // Source and target are read in the constructor, at press time, before handleClick below
      // changes the selection.
      LinkDragActivity lda = new LinkDragActivity(this, controller.canvas.getDiagram(),
          (int) e.getCanvasPosition().getX(),
          (int) e.getCanvasPosition().getY());

      // Running it through the model's execute makes link creation a model operation; its run()
      // also ends locked mode.
      controller.canvas.getDiagram().getModel().update(lda);

    }

    handleClick(e, true);

  }

  public void mouseReleased(PInputEvent e) {
  }

  protected void handleClick(PInputEvent e, boolean selectionSwitch) {
    if (selectionSwitch) {
      DiagramItem item = controller.pickItem(e.getCanvasPosition());
      // Markers go to the controller's dispatcher. The flag is true when Ctrl is held, or Meta on macOS.
      if (item instanceof CellMarker && controller.dispatcher != null) {
        controller.dispatcher.dispatchItem((CellMarker) item, e.isControlDown() 
            || (HostUtils.getInstance().isMACosx() && e.isMetaDown()));
        
      } else if (item != null) {
        // Only single clicks change the selection here; multi-click events are left to
        // mouseClicked.
        if (e.getClickCount() == 1) {
        
          // an already selected item clicked without the toggle modifier needs no change
          if (item.isSelected()
              && (!HostUtils.getInstance().isMACosx() && !e.isControlDown()
                  || (HostUtils.getInstance().isMACosx() && !e.isMetaDown())))
            return;
  
          // Reaching here with a selected item means the toggle modifier is down. Because && binds
          // tighter than ||, the button 3 exclusion applies only to the macOS branch.
          boolean append = true;
          if (item.isSelected()
              && ((!HostUtils.getInstance().isMACosx() && e.isControlDown())
                  || (HostUtils.getInstance().isMACosx() && e.isMetaDown()) &&
                      (e.getButton() != MouseEvent.BUTTON3)))
            append = false;
  
          // Shift, the toggle modifier, or a right click on a selected item all drop selection
          // preservation.
          boolean preserveSelection = true;
          if (e.isShiftDown()
              || (!HostUtils.getInstance().isMACosx() && e.isControlDown())
              || (HostUtils.getInstance().isMACosx() && e.isMetaDown())
              || (item.isSelected() && e.getButton() == MouseEvent.BUTTON3))
            preserveSelection = false;
          
          // the dispatcher hears of each single click on a cell
          if (item instanceof CellNode && controller.dispatcher != null)
            controller.dispatcher.handleCellClick((CellNode) item, preserveSelection);

          // An override item clicked without modifiers is selected through applySelection as a
          // one-element array.
          if (preserveSelection && item instanceof OverrideItem) {
  
            OverrideItem override = (OverrideItem) item;
            DiagramItem[] selectedEdges = { override };
            controller.applySelection(selectedEdges, append, preserveSelection,
                e.isShiftDown(), true);
          } else {
            controller.select(item, append, preserveSelection, e.isShiftDown(), true);
          }
        }
      } else if (!e.isShiftDown() && !e.isControlDown()) {

        // With Shift or Ctrl held, a click on empty space leaves the selection untouched.
        controller.select((DiagramItem) null, true, true, false, true);

      }

    }
  }

  public void mouseDragged(PInputEvent e) {

  }

  /**
   * Hover is debounced through the dispatcher. While locked, the drag origin follows the pointer
   * so the pending edge is redrawn on each move.
   */
  public void mouseMoved(PInputEvent e) {

    // ignore movement while an activity is still running
    if (controller.canvas.getRoot().getActivityScheduler()
        .getActivitiesReference().size() > 0)
      return;

    dispatcher.schedule(e, hoverCallback, true);

    if (controller.locked) {
      // update the anchor point of the vector indicating the unfinished edge
      controller.setDragOrigin(e.getCanvasPosition());
      controller.getView().repaint();
    }

  } // mouseMoved()

  /**
   * Returns the picked item or null. Auto-scroll runs in the finally, so it still runs if
   * highlighting throws.
   */
  public DiagramItem selectAt(Point2D p) {
    try {
      // find matching explorer item
      DiagramItem item = controller.pickItem(p);

      if (item != null) {

        if (item instanceof CellMarker) {
          // highlight associated cell too
          controller.updateHighlight(new DiagramItem[] {
              item, ((CellMarker) item).getCell() });

        } else if (item instanceof OverrideItem) {

          controller.highlightItem(item);

        } else {
          controller.highlightItem(item);
        }
      } else {
        controller.highlightItem((DiagramItem) null); // deselect
      }
      return item;
    } finally {
      autoScrollNearEdge(p);
    }

  } // selectAt()

  /**
   * Pans only while a cell drag is in progress, and at most once per call, because every
   * successful pan returns.
   */
  private void autoScrollNearEdge(Point2D p) {

    final int PAN_MARGIN = 20;

    // normalize to view coordinates
    Point2D vp = (Point2D) p.clone();
    // The clone leaves the caller's point unchanged while it is converted to view coordinates.
    vp = controller.canvas.getCamera().localToView(vp);

    if (vp == null)
      return;

    if (CellTransferable.isDragging()) {
      PBounds layerBounds = controller.canvas.getCamera()
          .getUnionOfLayerFullBounds();
      PBounds viewBounds = controller.canvas.getCamera().getViewBounds();

      // Content lies above the view. With a view top of 100 and the pointer at 110, the gap of 10
      // is under 20, so distance is -10 and the view pans up 10. A pointer above the top gives a
      // positive distance and no pan.
      if (viewBounds.y > layerBounds.y) {
        double distance = 0;
        if (vp.getY() - viewBounds.y < PAN_MARGIN)
          distance = viewBounds.y - vp.getY();
        if (distance < 0) {
          if (panVertical((int) distance))
            return;
        }

      }

      // Content lies below the view. With a view bottom of 600 and the pointer at 590, distance is
      // 10 and the view pans down 10.
      if (viewBounds.y + viewBounds.height < layerBounds.y
          + layerBounds.height) {
        double distance = 0;
        if (viewBounds.y + viewBounds.height - vp.getY() < PAN_MARGIN)
          distance = viewBounds.y + viewBounds.height - vp.getY();

        if (distance > 0) {
          if (panVertical((int) distance))
            return;
        }

      }

      // horizontal scrolling...
      if (viewBounds.x > layerBounds.x) {
        // The horizontal checks repeat the layer bound test that panHorizontal also makes.
        double distance = 0;
        if (vp.getX() - viewBounds.x < PAN_MARGIN)
          distance = viewBounds.x - vp.getX();
        if (distance < 0 && viewBounds.x + distance >= layerBounds.x)
          if (panHorizontal((int) distance))
            return;

      }

      if (viewBounds.x + viewBounds.width < layerBounds.x + layerBounds.width) {
        double distance = 0;

        if (viewBounds.x + viewBounds.width - vp.getX() < PAN_MARGIN)
          distance = viewBounds.x + viewBounds.width - vp.getX();

        if (distance > 0
            && viewBounds.x + distance <= layerBounds.x + layerBounds.width) {
          if (panHorizontal((int) distance)) {
            return;
          }
        }

      }

    }

  }

  /**
   * Scrolls only when the content overflows the view; Shift switches to horizontal. It tries 30
   * units per notch, then 1 per notch if that would overrun, so two notches try 60 and then 2,
   * letting the view creep to the edge.
   */
  public void mouseWheelRotated(PInputEvent event) {
    if (!isViewLargerThanContent()) {
      if (event.isShiftDown()) {
        if (!panHorizontal(event.getWheelRotation() * 30)) {
          panHorizontal(event.getWheelRotation());
        }
      } else {
        if (!panVertical(event.getWheelRotation() * 30)) {
          panVertical(event.getWheelRotation());
        }
      }
    }

  } // mouseWheelRotated()

  /**
   * Returns false without moving if the pan would leave the layer bounds. A duration of 0 moves
   * the view at once.
   */
  public boolean panVertical(int y) {

    if (canPanVertically(y)) {
      final PBounds viewBounds = controller.canvas.getCamera().getViewBounds();
      viewBounds.y += y;
      HeadwayLogger.debug("LWMouseAdapter1:getCamera().animateViewToPanToBounds(newBounds, 0);");
      controller.canvas.getCamera().animateViewToPanToBounds(viewBounds, 0);
      return true;
    }

    return false;

  }

  public boolean panHorizontal(int x) {

    if (canPanHorizontally(x)) {
      final PBounds viewBounds = controller.canvas.getCamera().getViewBounds();
      viewBounds.x += x;
      HeadwayLogger.debug("LWMouseAdapter2:getCamera().animateViewToPanToBounds(newBounds, 0);");
      controller.canvas.getCamera().animateViewToPanToBounds(viewBounds, 0);
      return true;
    }

    return false;
  }

  /**
   * @return true if the content fits within the view, so no scrolling is
   * needed.
   */
  boolean isViewLargerThanContent() {

    PBounds layerBounds = controller.canvas.getCamera()
        .getUnionOfLayerFullBounds();
    PBounds viewBounds = controller.canvas.getCamera().getViewBounds();

    // Both dimensions must fit. Content that is taller but narrower than the view still scrolls.
    return layerBounds.getHeight() <= viewBounds.getHeight()
        && layerBounds.getWidth() <= viewBounds.getWidth();

  }

  /**
   * A new top must stay at or below the layer top, and a new bottom at or above the layer bottom;
   * zero is never allowed. With a view of 0..500 over layers 0..520, 20 passes and 30 fails.
   */
  private boolean canPanVertically(int y) {

    PBounds layerBounds = controller.canvas.getCamera()
        .getUnionOfLayerFullBounds();
    PBounds viewBounds = controller.canvas.getCamera().getViewBounds();

    if (y < 0 && viewBounds.y + y >= layerBounds.y)
      return true;
    else if (y > 0 && viewBounds.y + viewBounds.height + y <= layerBounds.y
        + layerBounds.height)
      return true;

    return false;

  }

  /**
   * This is the horizontal counterpart of canPanVertically, with the same rules and a zero result
   * of false.
   */
  private boolean canPanHorizontally(int x) {

    PBounds layerBounds = controller.canvas.getCamera()
        .getUnionOfLayerFullBounds();
    PBounds viewBounds = controller.canvas.getCamera().getViewBounds();

    if (x < 0 && viewBounds.x + x >= layerBounds.x)
      return true;
    else if (x > 0 && viewBounds.x + viewBounds.width + x <= layerBounds.x
        + layerBounds.width)
      return true;

    return false;

  }

}
