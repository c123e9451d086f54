package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.ManualOverrideMap;
import com.miretra.foundation.codemap.actions.CollapseNodesAction;
import com.miretra.foundation.codemap.actions.ExpandNodesAction;
import com.miretra.foundation.codemap.actions.ExtractNodesAction;
import com.miretra.foundation.codemap.actions.GroupMoveOperation;
import com.miretra.foundation.codemap.actions.NodeListAction;
import com.miretra.foundation.codemap.actions.RemoveElementsAction;
import com.miretra.foundation.codemap.actions.RevealBaseAction;
import com.miretra.foundation.codemap.actions.UndoFilterAction;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.NamePattern;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.BrowserHost;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.codemap.actions.DeleteAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.RenameAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.ScrollDownAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.ScrollLeftAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.ScrollRightAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.ScrollUpAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.ToggleExpandAction2;
import com.miretra.widgets.ComponentMapDialog;
import com.miretra.widgets.popup.PopupMenuBuilder;
import com.miretra.widgets.FlatToggleButton;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.actions.CellNode;
import com.miretra.widgets.layering.actions.DiagramItem;
import com.miretra.widgets.layering.actions.CommandDispatcher;
import com.miretra.widgets.layering.actions.DiagramCanvas;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A widget for rendering the Codemap.
 */
public class CodemapDiagramWidget extends DiagramCanvas {

  //===============================================================
  // Instance data
  //===============================================================

  final TangleMetrics restructuring;
  final RegionalController controller;

  /**
   * Filter toggle button
   */
  FlatToggleButton filterToggle = null;

  //===============================================================
  // Constructors
  //===============================================================

  public CodemapDiagramWidget(RegionalController controller1, Grid grid, CommandDispatcher diagramModel, PopupMenuBuilder popupBuilder, LayeringOptions options, boolean interactive, ComponentMapDialog parent,
      boolean editable, TangleMetrics restructuring, BrowserHost dataFrame) {
    // Without a controller the canvas gets no type names, as the later null check on controller1
    // expects.
    super(grid, diagramModel, popupBuilder, options, interactive, parent, controller1 != null ? controller1.getBrowserController().getSettings().getLanguagePack().getTypeNames() : null);

    this.restructuring = restructuring;

    // Cell positions stay where layout or drags put them and cells can be dragged: the built
    // canvas has no auto layout to turn off and always takes drops. Multi-select supports
    // dropCells.
    getModel().multiSelect = true;
    controller = controller1;

    // Key bindings are only installed when a controller is present.
    if (controller1 != null) {

      getInputMap().put(ToggleExpandAction2.SPACE_KEY, "CollapseUsingSpaceBar");
      getInputMap().put(ToggleExpandAction2.CTRL_SPACE_KEY, "CollapseUsingSpaceBar_CTRL");
      // The same action class serves both keys; the mask value tells plain space from ctrl+space.
      getActionMap().put("CollapseUsingSpaceBar", new ToggleExpandAction2(diagramModel, this, 0));
      getActionMap().put("CollapseUsingSpaceBar_CTRL", new ToggleExpandAction2(diagramModel, this, InputEvent.CTRL_DOWN_MASK));

      // Delete and rename change the structure, so they are bound only when the widget is
      // editable.
      if (editable) {
        getInputMap().put(DeleteAction.deleteKey, "DelUsingDelete");
        // Delete and backspace share one action name, so both trigger the same DeleteAction.
        getInputMap().put(DeleteAction.backspaceKey, "DelUsingDelete");
        getActionMap().put("DelUsingDelete", new DeleteAction(this, controller1));

        getInputMap().put(RenameAction.KEY, "RenameUsingCtrlR");
        getActionMap().put("RenameUsingCtrlR", new RenameAction(this, controller1, restructuring, dataFrame));

      }
      getInputMap().put(ScrollUpAction.KEY, "ScrollUsingUP");
      getActionMap().put("ScrollUsingUP", new ScrollUpAction(this));

      getInputMap().put(ScrollDownAction.KEY, "ScrollUsingDown");
      getActionMap().put("ScrollUsingDown", new ScrollDownAction(this));

      getInputMap().put(ScrollLeftAction.KEY, "ScrollUsingLeft");
      getActionMap().put("ScrollUsingLeft", new ScrollLeftAction(this));

      getInputMap().put(ScrollRightAction.KEY, "ScrollUsingRight");
      getActionMap().put("ScrollUsingRight", new ScrollRightAction(this));

    }

  }

  /**
   * Re-lays out the diagram and centres the camera on it at normal scale.
   */
  @Override
  public void centerView(boolean needFullRepaint) {
    // Layout must be refreshed before the bounds are invalidated and the view is centred, or the
    // centring uses stale bounds.
    revalidate();
    getCamera().invalidateFullBounds();
    getCamera().invalidateLayout();
    getCamera().invalidatePaint();
    HeadwayLogger.debug("CodemapWidget1:getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);");
    // The scale is reset to 1.0 first; zero duration then centres at once.
    getCamera().setViewScale(1.0);
    getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);
  }

  //===============================================================
  // Overriden methods
  //===============================================================

  /**
   * Returns the tooltip to be displayed for the cell over which the mouse is
   * currently hovering.
   */
  @Override
  protected String tooltipTextFor(DiagramItem item) {

    String tooltipText = null;

    try {
      // tooltipText is always null at this point; any non-cell item falls through to the default
      // tooltip.
      if (tooltipText == null && item.getUserObject() != null && item.getUserObject() instanceof LayeringCell) {
        LayeringCell cell = (LayeringCell) item.getUserObject();

        if (cell.getPattern() instanceof NamePattern && ((NamePattern) cell.getPattern()).getView() != null) {

          HiNode node = ((NamePattern) cell.getPattern()).getView();

          StringBuffer buff = new StringBuffer();
          // Names are HTML-escaped because the tooltip is rendered as HTML; a raw '<' would be
          // read as a tag.
          buff.append(node.getName(true).replace("<", "&lt;").replace(">", "&gt;"));
          if (node.hasDisplayName()) {
            buff.append("<br>[");
            buff.append(node.getDisplayName().replace("<", "&lt;").replace(">", "&gt;"));
            buff.append("]");
          }

          // A new node takes precedence, so a node that is both new and moved only shows the new
          // marker.
          if (node.isLocked()) {
            buff.append("<br>[THIS IS NEW]");
          }

          else if (node.isOriginalParentChanged(true) || node.hasNameChange(true)) {
            buff.append("<br>[WAS ");
            buff.append(node.computeName(true).replace("<", "&lt;").replace(">", "&gt;"));
            buff.append("]");
          }

          return "<html>" + buff.toString();
        } else if (cell.hasLiteralPattern() && cell.getLiteralText().equals("Tangle")) {
          // Brackets are stripped from the group name before it is used in the tooltip text.
          tooltipText = cell.getName().replace("(", "").replace(")", "").replace("<", "&lt;").replace(">", "&gt;");
          return "<html>Tangle of " + tooltipText;

        } else if (cell.hasLiteralPattern() && (cell.getLiteralText().equals("Cluster") || cell.getLiteralText().equals("OrphanGroup") || cell.getLiteralText().equals("Orphan"))) {
          tooltipText = cell.getName().replace("(", "").replace(")", "").replace("<", "&lt;").replace(">", "&gt;");
          if (cell.getLiteralText().equals("OrphanGroup")) {
            return "<html>Disconnected group of " + tooltipText + " items";
          } else if (cell.getLiteralText().equals("Orphan")) {
            return "<html>Group of " + tooltipText + " disconnected items (orphans)";
          } else if (cell.getLiteralText().equals("Cluster") && !cell.matchesSubGrid(true, null, false)) {
            if (cell.matchesSubGrid(true, "Tangle", false)) {
              return "<html>Cohesive cluster of " + tooltipText + " items including some tangles";
            }
            return "<html>Cohesive cluster of " + tooltipText + " items";
          } else {
            return "<html>Group of " + tooltipText + " items";
          }

        } else {
          tooltipText = cell.getName().replace("<", "&lt;").replace(">", "&gt;");
          return "<html>" + tooltipText;
        }
      }
    } catch (Exception e) {
      // do nothing, the default message is used instead
    }

    return super.tooltipTextFor(item);
  }

  /**
   * Intentionally does nothing.
   */
  protected void fitToView() {
  }

  /**
   * Works out what to select after an edit. The nodes selected in the
   * hierarchical view are mapped to Codemap nodes where possible.
   */
  @Override
  protected LayeringItem applyOperationSelection(LayeringNode context, List newRoots) {

    // Hierarchy selections are mapped to runtime nodes; nodes not in the Codemap are dropped.
    ArrayList nodeList = context.getCells(); // the nodes selected in hierarchical view
    List toolbarSelectedItems = new ArrayList();

    if (nodeList.size() > 0) {
      for (Iterator it = nodeList.iterator(); it.hasNext();) {
        HiNode hiNode = (HiNode) it.next();
        if (hiNode != null) {
          // The selected item may not be in the Codemap, in which case it is ignored.
          RuntimeNode runtimeNode = ((ManualOverrideMap) getDiagram()).findNode(hiNode);
          if (runtimeNode != null) {
            toolbarSelectedItems.add(runtimeNode);
          }
        }
      }
    }

    if (context instanceof UndoFilterAction) {
      // showing of "all" Codemap has been requested
      if (toolbarSelectedItems.size() > 0) {
        selectList(toolbarSelectedItems, true, true, true);
      } else {
        // Nothing selected in the hierarchy, use the first of the given cells if possible.
        if (newRoots != null && newRoots.get(0) instanceof LayeringCell) {
          toolbarSelectedItems.add((RuntimeNode) newRoots.get(0));
        }
        selectList(toolbarSelectedItems, true, true, true);

      }
      // This empty selection always follows, so the selection made just above is cleared again.
      selectList(new ArrayList(), true, true, true);

      grabFocus();

    } else if (context instanceof CollapseNodesAction || context instanceof ExpandNodesAction || context instanceof RevealBaseAction) {

      // keep the selection after a collapse
      if (context instanceof CollapseNodesAction && newRoots != null && newRoots.get(0) instanceof LayeringCell) {
        toolbarSelectedItems.add((RuntimeNode) newRoots.get(0));
      }

      // The selection is applied only for root-level edits; otherwise it is only returned.
      if (context.isTop()) {
        selectList(toolbarSelectedItems, true, false, true);
      }

      grabFocus();
    } else {

      if (!context.isTop()) {

        if (newRoots != null && newRoots.get(0) instanceof LayeringCell) {
          toolbarSelectedItems.add((RuntimeNode) newRoots.get(0));
        }

        grabFocus();

        // These edits return null so nothing is selected, even if a root was collected above.
        if (context instanceof NodeListAction || context instanceof ExtractNodesAction) {
          // Don't select anything
          return null;

        } else if (context instanceof RemoveElementsAction) {
          return null;

        }

      } else {
        // This list is never null, so this branch always selects and takes focus.
        if (toolbarSelectedItems != null) {
          selectList(toolbarSelectedItems, true, true, true);
          grabFocus();
        }
      }
    }

    // The first collected item is returned, or null when nothing mapped.
    if (toolbarSelectedItems.size() > 0) {
      return (LayeringItem) toolbarSelectedItems.get(0);
    } else {
      return null;
    }
  }

  /**
   * Returns the array of Cells that are selected, ignoring any other selected
   * items that are not cells.
   */
  @Override
  public LayeringCell[] getDragItems() {
    // Non-cell items are removed from the list returned by the canvas before conversion.
    List selected = getModel().collectSelection(true, true);
    if (selected != null && selected.size() > 0) {
      for (Iterator it = selected.iterator(); it.hasNext();) {
        if (!(it.next() instanceof CellNode)) {
          it.remove();
        }
      }

      if (selected.size() > 0) {
        LayeringCell[] cells = new LayeringCell[selected.size()];
        for (int i = 0; i < cells.length; i++) {
          cells[i] = ((CellNode) selected.get(i)).getLayer();
        }
        return cells;
      }
    }

    // Null rather than an empty array when no cells are selected.
    return null;
  }

  /**
   * Moves the dropped cells onto the cell under the mouse, or to the top
   * level if there is none.
   */
  @Override
  protected boolean dropItems(Point mousePoint, LayeringCell srcCells[], Diagram diagram, boolean isCopyMode) {
    DiagramItem cellItem = itemAt(mousePoint.x, mousePoint.y);
    CellNode checkedItem = null;
    if (cellItem instanceof CellNode) {
      checkedItem = (CellNode) cellItem;
    }

    LayeringCell[] good = srcCells;

    LayeringCell target = null;

    if (checkedItem != null) {
      LayeringCell cell = checkedItem.getLayer(); // cell under the mouse

      // Group cells are skipped, the nearest ancestor that is not a group is the target.
      while (cell != null) {
        if (cell.hasLiteralPattern()) {
          cell = cell.getParentCell();
        } else {
          break;
        }
      };
      target = cell;
    }

    // in filter mode a drop needs a target
    if (filterToggle != null && filterToggle.isSelected() && target == null) {
      return false;
    }

    if (good != null) {

      // Create the restructuring action.
      GroupMoveOperation operation = null;
      if (target != null) {
        // Refused drops return false before any action is built.
        if (!canDropOnto(good, target)) {
          return false;
        }
        operation = new GroupMoveOperation(restructuring, ((ManualOverrideMap) getDiagram()), good, target);
      } else {
        // A null target moves the cells to the top level.
        operation = new GroupMoveOperation(restructuring, ((ManualOverrideMap) getDiagram()), good, null);
      }

      // operation.checkMove checks the transaction's validity, then the same transaction is executed
      String error = operation.checkMove(true);
      // The transaction runs only if validation passes; failures are just logged.
      if (error == null) {
        error = operation.getRowSource().getModel().update(operation);
        if (error != null) {
          HeadwayLogger.warning(error);
        }
      } else {
        HeadwayLogger.warning(error);
        // Only this validation error is shown to the user; the rest are only logged.
        if (error.startsWith("Target already has a child")) {
          JOptionPane.showMessageDialog(controller.getBrowserController().getApplication().getFrame(), error, "Warning", JOptionPane.WARNING_MESSAGE);
        }
      }

      // Returns true once an action was attempted, even if validation or execution failed.
      return true;
    }

    return false;
  }

  /**
   * Rejects a drop when any dragged cell is the target itself or already a direct child of it.
   */
  private boolean canDropOnto(LayeringCell[] good, LayeringCell target) {
    for (int i = 0; i < good.length; i++) {
      if (good[i] == target) {
        // can't move onto itself
        return false;
      }
    }
    for (int i = 0; i < good.length; i++) {
      if (good[i].getParentCell() == target) {
        // already a child of the target
        return false;
      }
    }
    return true;
  }

}
