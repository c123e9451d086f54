/*
 * Turns mouse input on a Piccolo layering canvas into selection, hover highlighting, double-click
 * notices, edge scrolling during a cell drag, wheel scrolling and linking of two unit nodes. The
 * state it changes lives in the SelectionManager it is given. Presses apply selection directly,
 * while moves and double-clicks go through a shared Debouncer before they act. When the manager's
 * selectionEnabled flag is set, a press queues a PendingLinkActivity that links the selected node
 * to the one under the pointer and then ends that mode. Scrolling pans the camera only within the
 * union of the layers' full bounds.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.operations.EdgeOperation;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.layering.dnd.CellTransferable;
import com.miretra.widgets.popup.MenuItemSet;

import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class LayerDragHandler extends PDragSequenceEventHandler {

  /**
   * Static, so every handler instance shares this one throttle for both double-clicks and mouse
   * moves.
   */
  protected static final Debouncer scrollThrottle = new Debouncer(100);

  protected final Debouncer.BounceListener doubleClickListener = new Debouncer.BounceListener() {
    public void eventBounced(Object payload) {
      layerView.fireDoubleClicked();
    }
  };

  /**
   * The payload is the PInputEvent that mouseMoved hands to schedule, which is what makes the cast
   * hold.
   */
  final Debouncer.BounceListener mouseMoveListener = new Debouncer.BounceListener() {
    public void eventBounced(Object payload) {
      PInputEvent event = (PInputEvent) payload;
      selectAt(event.getCanvasPosition());
    }
  };

  final SelectionManager layerView;

  public LayerDragHandler(SelectionManager layerView, MenuItemSet menuItems) {
    this.layerView = layerView;

    // Leaving the canvas clears the hover highlight; in link mode it builds an activity only to
    // call finish, which ends the mode without linking.
    layerView.view.addMouseListener(new MouseAdapter() {
      public void mouseExited(MouseEvent e) {
        layerView.highlightItem((LayeredNode) null);
        if (layerView.selectionEnabled)
          new PendingLinkActivity(layerView.view.getGrid(), e.getX(), e.getY()).finish();
      }
    });

  }

  public void mouseClicked(PInputEvent event) {

    if (event.getClickCount() > 1) {

      // Double-clicks are dropped while the camera has activities running, such as an animated
      // pan.
      if (layerView.view.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
        return; // too much already happening

      scrollThrottle.schedule(event, doubleClickListener, true);
    }

  }

  public void mousePressed(PInputEvent event) {
    // Focus is requested first so keyboard input reaches the canvas after any click.
    layerView.getComponent().requestFocus();

    if (layerView.selectionEnabled) {
      // Captures the current selection as source and the node under the press as target; the link
      // is only made when the grid's queue runs update.
      PendingLinkActivity p = new PendingLinkActivity(layerView.view.getGrid(), (int) event.getCanvasPosition().getX(), (int) event.getCanvasPosition().getY());
      layerView.view.getGrid().getOperationQueue().enqueue(p);
    }
    // Always passed as a left press; right-button handling relies on event.getButton inside
    // handlePress.
    handlePress(event, true);
  }

  public void mouseReleased(PInputEvent event) {}

  protected void handlePress(PInputEvent event, boolean left) {
   if ( left == true ) {
      LayeredNode node = layerView.pickItem( event.getCanvasPosition() );

      // Constraint labels go to the owner instead of being selected, and only when an owner is
      // set.
      if ( node instanceof ConstraintLabelNode && layerView.owner != null ) {
        layerView.owner.labelPressed( ( ConstraintLabelNode ) node );
      } else if ( node != null ) {

        // Only the first click changes selection, so the second click of a double-click leaves it
        // alone.
        if ( event.getClickCount() == 1 ) {

          // Ctrl on an already highlighted node is the only case that does not append.
          boolean appendToExisting = true;
          if ( node.isHighlighted() && event.isControlDown() )
            appendToExisting = false;

          boolean clearSelections = true;
          // Example: a plain left click on an unhighlighted node gives append true and clear true,
          // while a Ctrl-click on a highlighted node gives append false and clear false.
          if ( event.isShiftDown()
               || event.isControlDown()
               || ( node.isHighlighted() && event.getButton() == MouseEvent.BUTTON3 ) )
            clearSelections = false;

          // An override node that replaces the selection goes through the array form as a one-item
          // set.
          if ( clearSelections && node instanceof JOverride ) {
            LayeredNode ov = ( JOverride ) node;
            LayeredNode[] selectionSet = { ov };

            layerView.applySelectionToItems( selectionSet, appendToExisting, clearSelections, event.isShiftDown(), true );
          } else {
            layerView.applySelection( node, appendToExisting, clearSelections, event.isShiftDown(), true );
          }

        }

      } else if (  !event.isShiftDown()
                   && !event.isControlDown()
                   && !( event.getButton() == MouseEvent.BUTTON3 ) ) {
        // A plain left or middle click on empty space clears the selection; a modified click or a
        // right click there keeps it.
        layerView.applySelection( ( LayeredNode ) null, true, true, false, true );
      }

    }

  }

  public void mouseDragged(PInputEvent event) {}

  public void mouseMoved(PInputEvent event) {
    if (layerView.view.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
      return; // too much already happening

    // debounce picking while the mouse moves
    scrollThrottle.schedule(event, mouseMoveListener, true);

    // In link mode the pointer position is recorded and the canvas repainted against it.
    if (layerView.selectionEnabled) {
      layerView.setClickPoint(event.getCanvasPosition());
      layerView.getComponent().repaint();
    }
  }

  /*
   * Returns the component found at the clicked on pos, Returns null if no component is
   * found
   */
  public LayeredNode selectAt(Point2D pos) {
    // The finally block runs autoScroll for every outcome, including no hit.
    try {
      LayeredNode picked;
      picked = layerView.pickItem(pos);

      if (picked != null) {
        // and showing hover state
        if (picked instanceof ConstraintLabelNode) {
          ConstraintLabelNode label = (ConstraintLabelNode) picked;
          // A constraint label is highlighted together with the element it belongs to.
          layerView.updateHighlights( new LayeredNode[] { label, label.getElement() } );
        } else if(picked instanceof JOverride) {
        	layerView.highlightItem(picked);
        }
        else{
        	layerView.highlightItem(picked);
        }
      } else {// if picked == null
        layerView.highlightItem((LayeredNode) null);
      }
      
      return picked;
    } finally {
      autoScroll(pos);
    }
  }

  private void autoScroll(Point2D pos) {
    int cushionPixels = 20;
    double moveAmount = 0;

    // A copy is converted, so the caller's point is left as it was.
    pos = layerView.view.getCamera().localToView((Point2D) pos.clone());
    if (pos == null)
      return;

    // Edge scrolling happens only while a cell drag is active.
    if (!CellTransferable.isActive())
      return;

    PBounds outer = layerView.view.getCamera().getUnionOfLayerFullBounds();
    PBounds inner = layerView.view.getCamera().getViewBounds();

    // Example: with inner.y 100 and the pointer at y 110, the gap of 10 is under the 20-pixel
    // cushion, so moveAmount is -10 and the view moves up 10.
    if (inner.y > outer.y) {// Still some room
      moveAmount = 0;
      if (pos.getY() - inner.y < cushionPixels)
        moveAmount = inner.y - pos.getY();

      if (moveAmount < 0 && scrollVertically((int) moveAmount))
        return;
    }

    // Example: with the view's bottom at 500 and the pointer at 490, moveAmount is 10 and the view
    // moves down 10.
    if (inner.y + inner.height < outer.y + outer.height) {
      moveAmount = 0;
      if ((inner.y + inner.height) - pos.getY() < cushionPixels)
        moveAmount = (inner.y + inner.height) - pos.getY();
      if (moveAmount > 0 && scrollVertically((int) moveAmount))
        return;
    }

    // Edges are tried in the order top, bottom, left, right, and the first scroll that succeeds
    // ends the method.
    if (inner.x > outer.x) {
      moveAmount = 0;
      if (pos.getX() - inner.x < cushionPixels)
        moveAmount = inner.x - pos.getX();

      if (moveAmount < 0 && (inner.x + moveAmount >= outer.x) && scrollHorizontally((int) moveAmount))
        return;
    }

    if (inner.x + inner.width < outer.x + outer.width) {
      moveAmount = 0;
      if ((inner.x + inner.width) - pos.getX() < cushionPixels)
        moveAmount = (inner.x + inner.width) - pos.getX();

      if (moveAmount > 0 && (inner.x + moveAmount <= outer.x + outer.width) && scrollHorizontally((int) moveAmount))
        return;
    }
  }

  public void mouseWheelRotated(PInputEvent event) {
    // nothing to scroll when everything fits in the view
    if (canFitInView())
      return;

    // Tries 15 pixels per wheel notch, and falls back to 1 pixel per notch when that would pass
    // the content edge.
    int pixelScrollAmount = event.getWheelRotation() * 15;

    if (!scrollVertically(pixelScrollAmount))
      scrollVertically(event.getWheelRotation());
  }

  boolean scrollVertically(int amount) {
    if (canScrollVertically(amount)) {
      PBounds view = layerView.view.getCamera().getViewBounds();
      view.y += amount;
      // A duration of 0 makes the pan take effect at once rather than animating.
      layerView.view.getCamera().animateViewToPanToBounds(view, 0);
      return true;
    }
    return false;
  }

  boolean scrollHorizontally(int amount) {
    if (canScrollHorizontally(amount)) {
      PBounds view = layerView.view.getCamera().getViewBounds();
      view.x += amount;
      layerView.view.getCamera().animateViewToPanToBounds(view, 0);
      return true;
    }
    return false;
  }

  boolean canFitInView() {
    PBounds outer = layerView.view.getCamera().getUnionOfLayerFullBounds();
    PBounds inner = layerView.view.getCamera().getViewBounds();

    // Scrolling is needed only if the content is taller or wider than the view.
    return (outer.getHeight() <= inner.getHeight()) && (outer.getWidth() <= inner.getWidth());
  }

  private boolean canScrollVertically(int amount) {
    PBounds outer = layerView.view.getCamera().getUnionOfLayerFullBounds();
    PBounds inner = layerView.view.getCamera().getViewBounds();

    // An amount of 0 matches neither branch, so it reports false.
    if (amount < 0 && (inner.y + amount >= outer.y)) {// Still some room
      return true;
    }

    if (amount > 0 && (inner.y + inner.height + amount <= outer.y + outer.height)) {
      return true;
    }
    return false;
  }

  private boolean canScrollHorizontally(int amount) {
    PBounds outer = layerView.view.getCamera().getUnionOfLayerFullBounds();
    PBounds inner = layerView.view.getCamera().getViewBounds();

    if (amount < 0 && (inner.x + amount >= outer.x)) {// Still some room
      return true;
    }

    if (amount > 0 && (inner.x + inner.width + amount <= outer.x + outer.width)) {
      return true;
    }
    return false;
  }

  /**
   * A grid operation that links the selected unit node to the node under a point, then always
   * leaves link mode.
   */
  public class PendingLinkActivity extends EdgeOperation {
    LayeredNode from = null;

    LayeredNode to = null;

    public PendingLinkActivity(Grid grid, int startX, int startY) {
      super(grid);
      // Outside link mode, or with nothing selected, both ends stay null and update does nothing
      // but finish.
      if (layerView.selectionEnabled && layerView.selected != null) {
        from = layerView.selected;
        to = layerView.pickAt(startX, startY);
      }
    }

    public boolean isReady() {
      return true;
    }

    public synchronized void update() {
      try {
        // A link is made only when both ends are UnitNodes; the result goes into the inherited
        // dependency field.
        if (to != null && to instanceof UnitNode && from != null && from instanceof UnitNode) {
          dependency = ((UnitNode) from).linkTo(((UnitNode) to));
        }
      } finally {
        finish();
      }
    }

    /**
     * Clears the selection and click point and turns link mode off, so one press makes at most one
     * link.
     */
    public void finish() {
      layerView.selectItem(null);
      layerView.setClickPoint(null);
      layerView.selectionEnabled = false;
      layerView.getComponent().repaint();
    }
  }

}
