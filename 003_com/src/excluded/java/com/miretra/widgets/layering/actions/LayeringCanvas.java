/*
 * Shows a layering diagram on a Piccolo canvas whose default pan and zoom handlers are replaced by
 * its own input handler. A SelectionManager holds the nodes and the selection, and a ColumnLayout
 * holds the shown layer and its size. setDiagram rebuilds the layout, and refreshView does the
 * same while optionally restoring the selection. After an operation, executeAction refreshes the
 * view or reshows the nodes, reselects according to the operation type and pans to the affected
 * element. As a drag host, the canvas shows a tooltip over the dragged-over node and turns a drop
 * into a CellInsertOp run on the shown Grid. setContext must be called before setDiagram, and
 * initListeners adds drag, drop and key handling after construction.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.Table;
import com.miretra.foundation.layering.operations.CellInsertOp;
import com.miretra.foundation.layering.operations.ClearSelectionOp;
import com.miretra.foundation.layering.operations.DeferredRenameOperation;
import com.miretra.foundation.layering.operations.DeleteOperation;
import com.miretra.foundation.layering.operations.EdgeOperation;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.FlushOperation;
import com.miretra.foundation.layering.operations.InsertOperation;
import com.miretra.foundation.layering.operations.LabelAppendOp;
import com.miretra.foundation.layering.operations.MarkOp;
import com.miretra.foundation.layering.operations.MarkOperation;
import com.miretra.foundation.layering.operations.RelabelOp;
import com.miretra.foundation.layering.operations.RenameOperation;
import com.miretra.foundation.layering.operations.ResetOperation;
import com.miretra.foundation.layering.operations.WrapCellsOp;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.widgets.Startup;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.LayeringConfig;
import com.miretra.widgets.layering.dnd.CellData;
import com.miretra.widgets.layering.dnd.CellDragListener;
import com.miretra.widgets.layering.dnd.CellDropListener;
import com.miretra.widgets.layering.dnd.CellTransferable;
import com.miretra.widgets.layering.dnd.DragHost;
import com.miretra.widgets.popup.MenuItemSet;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * Piccolo canvas that displays a layering diagram, reacts to the diagram
 * operations applied to it and acts as a drag and drop target.
 */
//***********************************************************************
//***** LayeringCanvas                                                 **
//***********************************************************************
public class LayeringCanvas extends PCanvas implements ILWModelListener, ILWStateListener, DragHost {

  private DiagramPanel context = null;

  /**
   * Node map and selection state; dispose clears and drops it.
   */
  public SelectionManager model;
  /**
   * Current layout; its layer field is the shown diagram read by getDiagram, executeAction and
   * insertElement.
   */
  public ColumnLayout state;
  public SelectionHighlightNode layerNode;
  LayeringConfig uiFactory;
  public LayerDragHandler inputHandler;

  final CellRendererPane rendererPane = new CellRendererPane();

  /**
   * Milliseconds used for the pan animation in scrollToElement.
   */
  public static int animationDuration = 500;
  public static int idleDelay = 500;

  public Graph pendingTarget = null;
  public boolean suppressUpdates = false;
  public boolean interactive = true;

  public boolean drawing = false;

  public LayeringCanvas(Table model, ExpandHandler expandHandler, MenuItemSet popups,
      LayeringConfig factory, boolean adjustScale) {
    super();

    // The canvas listens to its own selection manager, so highlight, selection and layout events
    // reach the listener methods below.
    this.model = new SelectionManager(this, expandHandler);
    this.model.addModelListener(this);

    this.setUiFactory(factory);

    // Piccolo's default pan and zoom handlers are removed, and the handler from createInputHandler
    // is added instead; subclasses can replace that handler.
    removeInputEventListener(getPanEventHandler());
    removeInputEventListener(getZoomEventHandler());

    inputHandler = createInputHandler(popups);
    addInputEventListener(inputHandler);

    // apply popups etc immediately
    if (popups != null) {
      SelectionHandler ch = new SelectionHandler(popups);
      ch.applySelection(this);
    }

    // Rendering drops to low quality while Piccolo animates, such as during the pan in
    // scrollToElement.
    setAnimatingRenderQuality(PPaintContext.LOW_QUALITY_RENDERING);

    setBackground(Color.WHITE);
    // Here model is the Table parameter, which shadows the SelectionManager field.
    state = new ColumnLayout(this, model, getLayer(), adjustScale);
    // Built after the selection manager, so getModel3 already returns it.
    layerNode = new SelectionHighlightNode(factory, this.getModel3());
  }

  protected LayerDragHandler createInputHandler(MenuItemSet popups) {
    return new LayerDragHandler(model, popups);
  }

  /**
   * Initialize any listeners, like DnD. This should be called after the
   * <CODE>LayeringCanvas</CODE> has been fully constructed.
   */
  public final void initListeners() {
    // Each listener is created with this canvas as its DragHost; this class does not keep the
    // listener objects.
    new CellDragListener(this);
    new CellDropListener(this);
    registerKeyboardShortcuts();
  }

  /**
   * Marks this canvas as not interactive.
   */
  public final void disableInteraction() {
    interactive = false;
  }

  protected void registerKeyboardShortcuts() {

    // Ctrl+Z runs a FlushOperation and Ctrl+Y runs a ResetOperation, each only when the diagram
    // reports it can undo or redo. Neither does anything unless a Grid is shown, because
    // getDiagram() returns null otherwise.
    registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (getDiagram() != null && getDiagram().canUndo()) {
          FlushOperation flush = new FlushOperation(getDiagram());
          getDiagram().getModel2().execute(flush);
        }
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);

    registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (getDiagram() != null && getDiagram().canRedo()) {
          ResetOperation reset = new ResetOperation(getDiagram());
          getDiagram().getModel2().execute(reset);
        }
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED);

    registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Deletes the visible selection only when the operation reports that every element can be
        // deleted.
        DeleteOperation del = new DeleteOperation(getSelection());
        if (del != null && del.canDeleteAll()) {
          getDiagram().getModel2().execute(del);
        }
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);

    registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Runs an InsertOperation through the shown Grid's model.
        InsertOperation op = new InsertOperation(getDiagram());
        getDiagram().getModel2().execute(op);
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_FOCUSED);
  }

  /**
   * Perform layout and render this diagram. The diagram is resized, <B>not</B> scaled.
   */
  public final void refresh(boolean maintainSelection) {
    refreshView(maintainSelection, false);
  }

  /**
   * Refresh the view, optionally keeping the current selection and resetting the view.
   * 
   * @param maintainSelection
   *                          whether the current selection is restored afterwards
   * @param resetScale
   *                          whether the view is reset even if the layout did not change
   */
  public final void refreshView(boolean maintainSelection, boolean resetScale) {

    // remember the selection so it can be restored after the rebuild
    List selection = maintainSelection ? getSelection() : null;

    // Rebuilds from the layer that state already holds, so a refresh redraws the current diagram
    // instead of switching to another.
    setDiagram(state != null ? state.layer : null, resetScale);

    // Restores the remembered selection without forced scrolling; when maintainSelection is false
    // the list is null and nothing is selected.
    selectList(selection, false);

    // Camera invalidation and repaint are queued on the event thread to run after the current
    // event finishes.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getCamera().invalidateFullBounds();
        getCamera().invalidateLayout();
        getCamera().invalidatePaint();
        getCamera().repaint();
        invalidate();
        repaint();
      }
    });

  }

  public final void setDiagram(Table diagram, boolean resetView) {

    // The panel's resize listener is suspended while the layout and size change, and resumed at
    // the end; context must already be set.
    context.resizeListener.suspend();

    // With no layout yet, a layout is built, the view is fitted and the highlight node is added to
    // the layer.
    if (state == null) {

      state = new ColumnLayout(this, diagram, getLayer(), true);
      fitView(false);
      LayeringCanvas.this.getLayer().addChild(layerNode);
    }

    else {
      // Otherwise the view is refitted only when setLayer reports a change or resetView is true.
      // For example, executeAction passes true for a FlushOperation or ResetOperation, so those
      // operations always refit.
      if (state.setLayer(this, diagram, getLayer(), true) || resetView) {
        fitView(false);
      }
    }

    // The size comes from getPreferredSize, so it is never smaller than the parent.
    setSize(getPreferredSize());
    context.resizeListener.resume();
  }

  /**
   * @param adjust
   *               if true the view is panned to the full bounds of the layer,
   *               otherwise to the top-left corner; the scale is reset to 1 either way
   */
  public void fitView(boolean adjust) {
    getCamera().invalidateFullBounds();
    getCamera().invalidateLayout();
    getCamera().invalidatePaint();
    if (adjust) {
      // A duration of 0 makes the pan immediate.
      getCamera().animateViewToPanToBounds(LayeringCanvas.this.getLayer().getGlobalFullBounds(), 0);
    } else {
      // Panning to a small rectangle at the origin shows the top-left corner.
      Rectangle2D fdf = new Rectangle2D.Double();
      fdf.setFrame(0, 0, 10, 10);
      getCamera().animateViewToPanToBounds(fdf, 0);
    }
    // The scale is reset to 1 after the pan, whichever branch ran.
    getCamera().setViewScale(1);
  }

  public void dispose() {
    this.context = null;
    this.uiFactory = null;
    this.inputHandler = null;

    // Clears the node map before dropping the manager; any later call that reads model or state
    // dereferences null.
    model.items.clear();
    this.model = null;
    this.state = null;

    this.layerNode = null;
    this.pendingTarget = null;
  }

  // ***************************************
  // getters, setters, predicates
  // ***************************************
  /**
   * @return Returns the UI factory.
   */
  public final LayeringConfig getUiFactory() {
    return uiFactory;
  }

  /**
   * @param iconCreator
   *                    The UI factory to set.
   */
  public final void setUiFactory(LayeringConfig iconCreator) {
    // Null is rejected, so the field stays non-null from construction until dispose.
    if (iconCreator == null)
      throw new IllegalArgumentException("Diagram UI factory cannot be null!");
    this.uiFactory = iconCreator;
  }

  @Override
  public Dimension getPreferredSize() {
    // Takes the larger of the layout size and the parent size in each dimension. For example, a
    // 300x800 layout inside a 500x400 parent gives 500x800.
    Dimension size = state.getSize2();

    if (getParent() != null) {
      Dimension psize = getParent().getSize();
      if (psize.width > size.width) {
        size.width = psize.width;
      }
      if (psize.height > size.height) {
        size.height = psize.height;
      }
    }

    return size;
  }

  public Grid getDiagram() {
    // Returns null unless the shown layer is a Grid; the undo and redo shortcuts rely on this
    // check.
    return (state != null && state.layer instanceof Grid ? (Grid) state.layer
        : null);
  }

  public final int getLayerCount() {
    // The count is the ModelDiagram's violation count; any other layer gives 0.
    return (state != null && state.layer instanceof ModelDiagram ? ((ModelDiagram) state.layer)
        .countViolations()
        : 0);
  }

  public SelectionManager getModel3() {
    return model;
  }

  public void addModelListener(ILWModelListener l) {
    model.addModelListener(l);
  }

  public void setContext(DiagramPanel context) {
    this.context = context;
  }

  public DiagramPanel getContext() {
    return this.context;
  }

  //**********************************
  // LWModelListener methods
  //**********************************
  public void awaitIdle() {
    // Blocks until the Piccolo root has finished its scheduled activities, such as pan animations.
    getRoot().waitForActivities();
  }

  public void refreshHit(JComponent source) {
  }

  public void selectedDiagramChanged(JComponent node, List oldSelection, List newSelection) {
  }

  public void selectedDiagramLayoutChanged(List values, List values2) {
    // A layout change can change the preferred size, so the canvas is resized.
    this.setSize(getPreferredSize());
  }

  public void diagramItemHighlighted(Object model) {
    repaintFor("itemHighlighted");
  }

  public void diagramItemSelected(JComponent source, List models) {
    repaintFor("itemSelected");
  }

  public void diagramItemDoubleClicked(JComponent source, List models) {
  }

  private void repaintFor(String event) {
    // The event name is not used; every caller gets a full repaint.
    super.repaint();
  }

  public void selectElement(LayeringElement element, boolean select, boolean forceScroll,
      boolean notify) {
    // A single element is wrapped in an array; a null element is passed on as a null array.
    if (element != null)
      model.selectModels(new LayeringElement[] { element }, select, forceScroll, notify);
    else
      model.selectModels((LayeringElement[]) null, select, forceScroll, notify);
  }

  public List/* <LayeringElement> */getSelection() {
    return model.getVisibleSelectedModels();
  }

  public List getNewElements() {
    return model.getModels();
  }

  /**
   * Updates the view after the given <CODE>AbstractLayer</CODE> operation was applied.
   * 
   * @param op
   *             the applied <CODE>AbstractLayer</CODE> operation
   */
  public void executeAction(AbstractLayer op) {
    Startup.checkThread(true);

    // Selection before the operation, kept for the operations that restore it.
    List prev = model.getSelectedModels();

    // Local flag that shadows the state field; true when the view was rebuilt.
    boolean state;
    // Only an available operation on the shown layer rebuilds the view, and a FlushOperation or
    // ResetOperation also refits it. Any other operation makes every node shown again.
    if (op.getModel() == this.state.layer && op.isAvailable()) {
      this.refreshView(false, op instanceof FlushOperation || op instanceof ResetOperation);
      state = true;
    } else {
      this.resetNodes();
      state = false;
    }

    this.revalidate();
    repaint();

    // applyAction runs first and picks the target; scrolling happens only if the view was rebuilt.
    scrollToElement(state, applyAction(op, prev));
  }

  /**
   * Pans the view to the node of the target element if it is not visible.
   */
  public void scrollToElement(boolean refreshed, LayeringElement target) {
    LayeredNode node = null;
    // Without a rebuild or a target, no node is looked up and nothing pans.
    if (refreshed && target != null) {
      node = (LayeredNode) model.findItem(target);
    }

    // Pans only when the node's target bounds lie fully outside the camera view, animating for
    // animationDuration milliseconds.
    if (node != null && node.targetBounds != null
        && !getCamera().getViewBounds().intersects(node.targetBounds)) {
      getCamera().animateViewToPanToBounds(node.targetBounds, animationDuration);
    }
  }

  /**
   * Updates the selection for the given operation and returns the element to scroll to.
   */
  protected LayeringElement applyAction(AbstractLayer op, List prev) {

    // The operation's owner is the default target, and only the CellInsertOp fallback can replace
    // it.
    LayeringElement el = op.getOwner();

    // A deletion clears the selection, with scrolling and notification requested.
    if (op instanceof DeleteOperation)
      selectElement(null, true, true, true);
    else if (op instanceof InsertOperation) {
      if (el != null)
        selectElement(el, true, true, true);
      this.grabFocus();
    } else if (op instanceof CellInsertOp) {
      // A cell insert without an owner falls back to the first previously selected element if it
      // is a Cell, then reselects the old selection with forced scrolling.
      if (el != null) {
        selectElement(el, true, true, true);
      } else {
        if (prev != null && prev.get(0) instanceof Cell) {
          el = (Cell) prev.get(0);
        }

        selectList(prev, true);
      }
      this.grabFocus();
    } else if (op instanceof EdgeOperation && ((EdgeOperation) op).getDependency() != null) {
      this.grabFocus();
    } else if (op instanceof RelabelOp && ((RelabelOp) op).cell != null) {
      // Relabel, rename and deferred rename select their owner without scrolling or notification;
      // a wrap does notify.
      selectElement(el, true, false, false);
      this.grabFocus();
    } else if (op instanceof DeferredRenameOperation && ((DeferredRenameOperation) op).unit != null) {
      selectElement(el, true, false, false);
      this.grabFocus();
    } else if (op instanceof RenameOperation && ((RenameOperation) op).unit != null) {
      selectElement(el, true, false, false);
      this.grabFocus();
    } else if (op instanceof WrapCellsOp && ((WrapCellsOp) op).getWrapper() != null) {
      selectElement(el, true, false, true);
      this.grabFocus();
    }

    else if (prev != null && (op instanceof LabelAppendOp || op instanceof MarkOperation || op instanceof ClearSelectionOp
        || op instanceof ExpandCollapseOp || op instanceof MarkOp)) {
      // keep the selection coming in
      selectList(prev, true);
      this.grabFocus();
    }

    // May be null, in which case scrollToElement does nothing.
    return el;
  }

  /**
   * @param prev
   *                    the elements to select
   * @param forceScroll
   *                    scroll even if all elements are already selected
   */
  protected void selectList(List prev, boolean forceScroll) {
    if (prev != null) {
      // Copies the list into the array form the manager takes.
      LayeringElement els[] = new LayeringElement[prev.size()];
      prev.toArray(els);

      // don't scroll if the cells were already selected
      forceScroll = forceScroll || !model.containsAll(els);
      // For example, if a and b are given and only a is selected, containsAll is false, so the
      // view scrolls even though forceScroll was false.
      model.selectModels(els, true, forceScroll, true);
    }
  }

  @Override
  public String getToolTipText(MouseEvent event) {
    Point point = event.getPoint();
    // Points outside the manager's component give no tooltip.
    if (!model.getComponent().contains(point.x, point.y)) {
      return null;
    }
    LayeredNode node = nodeAt(point.x, point.y);
    if (node != null) {
      return tooltipText(node);
    }
    return null;
  }

  protected String tooltipText(LayeredNode node) {
    // Link nodes and constraint labels get an HTML tooltip built from toString. Other nodes get
    // null, which also suppresses the drag popup in updateDrag.
    if (node.getModel() != null && node.getModel() instanceof Link) {
      return "<html>" + node.toString();
    } else if (node instanceof ConstraintLabelNode) {
      return "<html>" + node.toString();
    } else {
      return null;
    }
  }

  /**
   * Return the node underneath the point supplied in x/y space.<BR>
   * Note - just uses model.
   * 
   * @param x
   *          x
   * @param y
   *          y
   */
  public LayeredNode nodeAt(int x, int y) {
    return model.pickAt(x, y);
  }

  public void resetNodes() {
    // Marks every node in the manager's map as shown, then revalidates and repaints.
    Iterator iter = model.items.values().iterator();
    while (iter.hasNext()) {
      LayeredNode node = (LayeredNode) iter.next();
      node.setShown(true);
    }

    revalidate();
    repaint();
  }

  public Cell getModel() {
    List l = model.collectModels(true, true);
    // Returns a unit only when exactly one model is collected and it is a UnitNode; none or
    // several give null.
    return (l != null && l.size() == 1 && l.get(0) instanceof UnitNode ? ((UnitNode) l.get(0)).getUnit()
        : null);
  }

  public JComponent getComponent() {
    return this;
  }

  /**
   * Event fired when the drag leaves this canvas.
   */
  public void exitDrag(DropTargetEvent e) {
    // Passing no node clears the drag highlight.
    model.highlightItem((LayeredNode) null);
  }

  /**
   * Event fired while a drag is performed on this canvas; visual cues are also
   * rendered as the drag is performed.
   */
  public void updateDrag(DropTargetDragEvent e) {
    // Picks the node at the drag location through the input handler.
    LayeredNode n = inputHandler.selectAt(e.getLocation());
    if (n instanceof UnitNode) {
      // walk up to the first enclosing cell that is not a name pattern
      Cell u = ((UnitNode) n).getUnit();
      // For example, if the node's cell is a name pattern and its parent is not, the parent's node
      // is used; if no enclosing cell qualifies, n becomes null.
      while (u != null && u.isNamePattern()) {
        u = u.getParentCell();
      }
      n = (u != null ? model.findNode(u) : null);
    }

    // With no node, the popup offers a top-level move, matching insertElement's top-level insert
    // when nothing lies under the drop point.
    String stip = n != null ? tooltipText(n) : "Move to top-level ...";

    if (stip != null) {
      new TooltipPopup(model.getComponent(), stip, e.getLocation());
    }
  }

  /** Lookup the object at the event pt and perform code on it */
  public void performDrop(DropTargetDropEvent e, Object dropped) throws Exception {
    // A dropped Grid is only reported on standard output; nothing is inserted.
    if (dropped instanceof Grid) { // Diagram
      Grid da = (Grid) dropped;
      System.out.println("Dropped " + da.getName() + " on " + getDiagram().getName());
    } else if (dropped instanceof Cell) {
      insertElement(e.getLocation(), (Cell) dropped, null, false);
    } else if (dropped instanceof CellData) {
      CellData data = (CellData) dropped;
      // A drop from this same diagram is refused by throwing before any insert happens.
      if (data.view != null) {
        if (data.view == getDiagram())
          throw new RuntimeException("Cannot drop a diagram onto itself");
      }

      insertElement(e.getLocation(), data.model, data.view, false);
    }
  }

  protected boolean insertElement(Point pt, Cell uo, Grid source, boolean always) throws Exception {
    // The node under the point decides the CellInsertOp form: onto a unit, between the rows above
    // and below, or between upper and lower cells. Other node types build no operation.
    LayeredNode ewin = model.pickAt(pt.x, pt.y);
    if (ewin != null) {
      CellInsertOp cp = null;
      if (ewin instanceof UnitNode) {
        UnitNode ui = (UnitNode) ewin;
        cp = new CellInsertOp(uo, ui.unit, source);
      } else if (ewin instanceof BetweenRowsNode) {
        BetweenRowsNode ui = (BetweenRowsNode) ewin;
        cp = new CellInsertOp(uo, ui.above, ui.below, source);
      } else if (ewin instanceof BetweenCells) {
        BetweenCells ui = (BetweenCells) ewin;
        cp = new CellInsertOp(uo, ui.upper, ui.lower, source);
      }

      // Runs only when the operation reports it can apply.
      if (cp != null && cp.canApply()) {
        cp.setKeepSource(CellTransferable.isInternal());
        ((Grid) state.layer).getModel2().execute(cp);
      }

    } else {
      // With nothing under the point, the cell is inserted at the top level of the shown Grid
      // through executeTopLevel.
      CellInsertOp cp = new CellInsertOp(uo, ((Grid) state.layer), source);

      if (cp != null && cp.canApply()) {
        cp.setKeepSource(CellTransferable.isInternal());
        ((Grid) state.layer).getModel2().executeTopLevel(cp);
      }

    }

    // Returns true whether or not an operation ran.
    return true;
  }

  /**
   * Brief tooltip popup shown at a point during a drag.
   */
  class TooltipPopup {

    Popup popup;

    TooltipPopup(JComponent context, String tip, Point pt) {

      // The tip is also set on the component itself, so its own tooltip text changes.
      context.setToolTipText(tip);
      JToolTip tt = context.createToolTip();
      tt.setTipText(tip);

      // Converts pt to screen coordinates in place, so the Point object passed in is changed.
      SwingUtilities.convertPointToScreen(pt, context);

      PopupFactory factory = PopupFactory.getSharedInstance();
      // The popup is placed 5 pixels left of and 17 pixels above the point.
      popup = factory.getPopup(context, tt, pt.x - 5, pt.y - 17);
      popup.show();

      // Hiding is queued on the event thread, where hidePopup waits 250 ms before hiding, so the
      // tip shows only briefly.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          hidePopup();
        }
      });

    }

    public void hidePopup() {
      try {
        Thread.sleep(250);
      } catch (Exception ignored) {
      }
      popup.hide();
    }
  }

}
