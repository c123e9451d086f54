/*
 * Shows a code map as a diagram canvas. It binds space and ctrl-space to collapse actions and
 * delete/backspace to a delete action, and it fits and scrolls the camera on the Swing event
 * queue. It builds HTML tooltips from a node's cell, turns a layer action's item list into nodes
 * to select, and turns a drag-and-drop into a LeafCollector move run through the controller's
 * model. Deferred camera work first calls waitForActivities2, so pending work finishes before the
 * view moves. The browser controller is shared by the delete action and the drop path.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.ExpressionPattern;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.operations.LinkOp;
import com.miretra.foundation.layering.operations.ListProvider;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.codemap.actions.ApplyLayersAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.LeafCollector;
import com.miretra.seaview.browser.windowlets.codemap.actions.SelectionAction;
import com.miretra.seaview.browser.windowlets.codemap.keybindings.CollapseAction;
import com.miretra.seaview.browser.windowlets.codemap.keybindings.DeleteAction;
import com.miretra.widgets.Updatable;
import com.miretra.widgets.actions.MenuToggleButton;
import com.miretra.widgets.maps.ItemMap;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.cells.AbstractCellNode;
import com.miretra.widgets.layering.cells.CellNode;
import com.miretra.widgets.layering.cells.DiagramCanvas;
import com.miretra.widgets.layering.cells.LayerActionDispatcher;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class CodeMapLayeringView extends DiagramCanvas {

  public CodeMapLayeringView(RegionalController browser, Grid2 diag, LayerActionDispatcher dispatch, ItemMap map,
      LayeringOptions layerView, boolean callTransform, Updatable parent) {

    super(diag, dispatch, map, layerView, callTransform, parent);

    model.setAnimating(false);

    centered = true;
    autofit = true;

    this.browser = browser;

    // The input map maps keystrokes to string keys, and the action map maps those keys to actions.
    // Space and ctrl-space both get a CollapseAction; the second passes CTRL_DOWN_MASK as its
    // modifier argument.
    getInputMap().put(CollapseAction.spaceKey, "CollapseUsingSpaceBar");
    getInputMap().put(CollapseAction.ctrlSpaceKey, "CollapseUsingSpaceBar_CTRL");

    getActionMap().put("CollapseUsingSpaceBar", new CollapseAction(dispatch, this, 0));
    getActionMap().put("CollapseUsingSpaceBar_CTRL", new CollapseAction(dispatch, this, InputEvent.CTRL_DOWN_MASK));

    // Delete and backspace share one action key, so either key runs the same DeleteAction.
    getInputMap().put(DeleteAction.deleteKey, "DelUsingDelete");
    getInputMap().put(DeleteAction.backspaceKey, "DelUsingDelete");

    getActionMap().put("DelUsingDelete", new DeleteAction(this, browser));

  }

  //---------------------------------------------------------------------------  members --------

  /**
   * Reset the view scale and recenter the diagram on the layer bounds.
   */
  @Override
  public void fitView(final boolean animate) {

    // SwingUtilities.invokeLater runs this after the current event has been handled, so pending
    // layout work is complete before the fit is applied
    SwingUtilities.invokeLater(new Runnable() {
      @Override
			public void run() {
        // The camera's bounds, layout and paint are invalidated so that getGlobalFullBounds
        // reflects the current content. The scale is then reset to 1.0 before centering. With a
        // duration of 0 the camera jumps without animation.
        waitForActivities2();
        getCamera().invalidateFullBounds();
        getCamera().invalidateLayout();
        getCamera().invalidatePaint();
        getCamera().setViewScale(1.0d);
        getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);
      }
    });

  }

  /**
   * Get tooltip text for the given node.
   * 
   * @param node The node.
   * @return Text - or null if none specified
   */
  @Override
  protected String tooltipText(AbstractCellNode node) {

    // The superclass text wins. A tooltip is only built here when super returns null and the
    // node's model object is a Cell. If an exception is thrown inside the try, def is still null,
    // so no tooltip is shown.
    String def = super.tooltipText(node);
    try {
      if (def != null || node.getModelObject() == null || !(node.getModelObject() instanceof Cell)) {
        return def;
      }

      Cell modelUnit = (Cell) node.getModelObject();
      // Every piece of text is HTML-escaped because the result starts with <html>. A path a<b> is
      // shown as a&lt;b&gt;.
      if (modelUnit.getPattern() instanceof ExpressionPattern && (modelUnit.getPattern()).getItem() != null) {
        Item u = modelUnit.getPattern().getItem();
        StringBuffer buffer = new StringBuffer();
        buffer.append(modelUnit.getPattern().getItem().getPath(true).replace("<", "&lt;").replace(">", "&gt;"));
        if (u.hasLabel()) {
          buffer.append("<br>[").append(u.getLabel().replace("<", "&lt;").replace(">", "&gt;")).append("]");
        }
        // A transient item is always reported as new, even if it has also moved or changed.
        if (u.isTransient()) {
          buffer.append("<br>[THIS IS NEW]");
        } else if (u.hasMovedDeep(true) || u.hasChanged(true)) {
          buffer.append("<br>[WAS ").append(u.getTooltip(true).replace("<", "&lt;").replace(">", "&gt;")).append(
              "]");
        }
        return "<html>" + buffer.toString();
      } else if (modelUnit.hasNamedPattern() && modelUnit.getPatternName().equals ("Tangle")) {
        // Tangle and group names have their parentheses removed, so a name written as (x) shows as
        // x.
        String pluralName = modelUnit.getName().replace("(", "").replace(")", "").replace("<", "&lt;").replace(
            ">", "&gt;");
        return "<html>Tangle of " + pluralName;
      } else if (modelUnit.hasNamedPattern()
          && (modelUnit.getPatternName().equals("Cluster") || modelUnit.getPatternName().equals(
              "OrphanGroup") || modelUnit.getPatternName().equals("Orphan"))) {

        String pluralName = modelUnit.getName().replace("(", "").replace(")", "").replace("<", "&lt;").replace(
            ">", "&gt;");
        if (modelUnit.getPatternName().equals("OrphanGroup")) {
          return "<html>Disconnected group of " + pluralName + " items";
        } else if (modelUnit.getPatternName().equals("Orphan")) {
          return "<html>Group of " + pluralName + " disconnected items (orphans)";
        } else if (modelUnit.getPatternName().equals("Cluster") && !modelUnit.checkVisible(true)) {
          // checkGridPattern with "Tangle" picks the wording that mentions tangles.
          if (modelUnit.checkGridPattern(true, "Tangle", false)) {
            return "<html>Cohesive cluster of " + pluralName + " items including some tangles";
          } else {
            return "<html>Cohesive cluster of " + pluralName + " items";
          }
        } else {
          return "<html>Group of " + pluralName + " items";
        }
      } else {
        // Cells of any other kind show only their escaped name, with parentheses kept.
        String pluralName = modelUnit.getName().replace("<", "&lt;").replace(">", "&gt;");
        return "<html>" + pluralName;
      }

    } catch (Exception ex) {
      // revert to defaults
      return def;
    }

  }

  /**
   * Override the supertype method to handle scrolling differently, e.g., if the selected node alignments are not
   * currently visible we want to try to scroll them into the centre of the viewport
   */
  @Override
  public void scrollToItem(boolean refreshView, final Component2 item) {

    final Rectangle2D bounds;
    if (item != null) {
      // A null item, a missing node or a node without bounds leaves bounds null, and nothing
      // scrolls.
      AbstractCellNode node = (AbstractCellNode) model.getNode(item);
      bounds = node != null && node.bounds != null ? ((Rectangle2D) node.bounds).getBounds2D() : null;
    } else
      bounds = null;
    if (bounds != null) {
      // The node bounds are converted from view to camera-local coordinates so they can be
      // compared with the visible rectangle. The view pans only when the node is not fully inside
      // that rectangle.
      Rectangle2D perceivedBounds = (Rectangle2D) getCamera().viewToLocal(new PBounds(bounds));
      if (!getVisibleRect().contains(perceivedBounds)) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
					public void run() {
            waitForActivities2();
            // The centering is deferred and uses the view-space bounds, animated over
            // panAnimationMillis.
            getCamera().animateViewToCenterBounds(bounds, false, DiagramCanvas.panAnimationMillis);
          }
        });
      }
    }

  }

  @Override
  protected void registerKeyboardActions() {
    // probably overkill, we use our own inputmap/actionmap guff like above
  }

  /**
   * If the operation is defined with a list, then use the contained items list for selection
   */
  @Override
  protected Component2 applyOperation(LayerAction actionOp, List items) {

    Component2 primary = null;
    // actionOp is cast to ListProvider, so every action passed in must implement it. Each non-null
    // Item in its list is mapped through LayerResolver.findNode, and items without a node are
    // dropped. For example, a list [a, null, b] where only b has a node gives [bNode].
    ListProvider lprov = (ListProvider) actionOp;
    ArrayList<Item> aitems = lprov.getList();
    List selectunits = new ArrayList();
    if (aitems.size() > 0) {
      for (Item u : aitems) {
        if (u == null) {
          continue;
        }
        LayerNode node = ((LayerResolver) getDiagram()).findNode(u);
        if (node != null) {
          selectunits.add(node);
        }
      }
    }

    // For a LinkOp, the resolved nodes are selected when there are any. Otherwise the caller's
    // items are selected. If the first of those items is a Cell, it becomes the return value.
    if (lprov instanceof LinkOp) {
      if (selectunits.size() > 0) {
        selectList(selectunits, true);
      } else {
        if (items != null && items.get(0) instanceof Cell) {
          selectunits.add(((LayerNode) items.get(0)));
        }
        selectList(items, true);
      }
      grabFocus();
    } else if (lprov instanceof ApplyLayersAction || lprov instanceof SelectionAction) {
      if (items != null && items.get(0) instanceof Cell) {
        selectunits.add(((LayerNode) items.get(0)));
      }
      selectList(items, true);
      grabFocus();
    } else {
      if (selectunits != null) {
        // Other providers select the resolved nodes.
        selectList(selectunits, true);
        grabFocus();
      } else {
        // select the original list
        selectList(items, true);
        grabFocus();
      }
    }
    // The result is the first resolved or added node. primary is never assigned, so the result is
    // null when nothing was collected.
    if (selectunits.size() > 0) {
      return (Component2) selectunits.get(0);
    }
    return primary;

  }

  @Override
  public Cell[] getSelectedItems() {
    // Non-CellNode entries are removed from the list the model returned. The Cells of the
    // remaining nodes are returned in order. For example, a selection [c1, a link node, c2] gives
    // [c1's cell, c2's cell]. Null is returned when no CellNode is selected.
    List selectedUnitNodes = model.getSelectedNodes(true, true);
    if (selectedUnitNodes != null && selectedUnitNodes.size() > 0) {
      for (Iterator iter = selectedUnitNodes.iterator(); iter.hasNext(); ) {
        if (!(iter.next() instanceof CellNode)) {
          iter.remove();
        }
      }
      if (selectedUnitNodes.size() > 0) {
        Cell[] result = new Cell[selectedUnitNodes.size()];
        for (int i = 0; i < result.length; i++) {
          result[i] = ((CellNode) selectedUnitNodes.get(i)).getItem();
        }
        return result;
      }
    }
    return null;
  }

  @Override
  protected boolean dropItems(Point pt, Cell[] source, Container2 target, boolean passive) throws Exception {
    CellNode targetUnit = null;
    // The target is the CellNode under the drop point, if there is one.
    AbstractCellNode result = model.getNodeAt(pt.x, pt.y);
    if (result instanceof CellNode) {
      targetUnit = (CellNode) result;
    }

    Cell[] units = source;
    Cell targetUnit1 = null;
    if (targetUnit != null) {
      targetUnit1 = targetUnit.getItem();

      // normalise/expect to get down to a non-named unit for the action (move etc) to work
      while (targetUnit1 != null && targetUnit1.hasNamedPattern()) {
        targetUnit1 = targetUnit1.getParentCell();
      }
    }

    // while the filter box is selected, only allow dropping onto a non-named unit
    if (filterBox != null && filterBox.isSelected() && targetUnit1 == null)
      return false;
    // A null source array rejects the drop.
    if (units != null) {
      LeafCollector dc;
      if (targetUnit1 != null) {
        // A target that is one of the dragged cells, or already their parent, rejects the drop.
        if (!canDropOn(units, targetUnit1))
          return false;
        dc = new LeafCollector(browser, units, targetUnit1);
      } else {
        // With no target cell, the collector is built with a null target.
        dc = new LeafCollector(browser, units, null);
      }
      // The move is executed through the controller's model only when moveNodes(true) returns
      // true. The drop still counts as handled either way.
      if (dc.moveNodes(true))
        dc.getController().getModel3().execute(dc);
    } else
      return false;
    return true;

  }

  /**
   * Cells are compared by identity. For example, dragging X, whose parent is P, onto P returns
   * false. The second loop calls getParentCell on each source, so the entries must be non-null.
   */
  private boolean canDropOn(Cell[] source, Cell targetUnit1) {

    for (int i = 0; i < source.length; i++) {
      if (source[i] == targetUnit1) {
        return false;
      }
    }

    // if targetUnit1 is already the parent of one of source then return false
    for (int i = 0; i < source.length; i++) {
      if (source[i].getParentCell() == targetUnit1) {
        return false;
      }
    }
    return true;

  }

  //Data

  final RegionalController browser;

  /**
   * May be null. While it is selected, dropItems needs a resolved unnamed target cell.
   */
  MenuToggleButton filterBox;
}
