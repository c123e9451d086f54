/*
 * Builds the code map's context actions, each pairing an enable rule over the current selection
 * with a factory for the command that carries it out. The constructor creates one instance of each
 * inner action and exposes them as public fields. Every updateEnabled inspects the selected
 * LayeringElements and calls setActionEnabled, and every one also requires an editable session
 * model and a table with a grid. buildCommand then hands the browser and the table's selected
 * cells to the matching command, except Tidy, which hands over a single node. WrapAction and
 * FlattenAction expand partition cells into their leaf nodes with MoveCommand.collectLeaves, the
 * same way WrapCommand does when it runs.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.layering.actions.LayerTable;
import com.miretra.widgets.layering.actions.LayeringActions;
import com.miretra.widgets.layering.actions.TableContext;
import com.miretra.widgets.ui.UiCommand;
import com.miretra.widgets.ui.UiFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class CodeMapActions extends LayeringActions {

  /**
   * Shared by every inner action to reach the session model, the UI frame and the canvas
   * selection.
   */
  public final BrowserController browser;

  public final Action deleteAction;
  public final Action addAction;
  public final Action renameAction;
  public final Action addCommentAction;
  public final Action wrapAction;
  public final Action realiseAction;
  public final Action unwrapAction;
  public final Action flattenAction;
  public final Action tidyAction;

  public CodeMapActions(BrowserController browser, TableContext context, LayerTable table, UiFactory commands) {
    super(context, table, commands);

    this.browser = browser;
   
    deleteAction = new DeleteAction();
    addAction = new AddAction();
    addCommentAction = new AddCommentAction();
    renameAction = new RenameAction();
    realiseAction = new RealiseAction();
    wrapAction = new WrapAction();
    unwrapAction = new UnwrapAction();    
    flattenAction = new FlattenAction();
    tidyAction = new TidyAction();
  }

  public class DeleteAction extends SelectionAction {

    public DeleteAction() {
      super(uiFactory.createCommand("Delete", "cell-delete.gif"));
    }

    /**
     * This constructor lets a caller supply a different UiCommand, and so a different label or
     * icon.
     */
    public DeleteAction(UiCommand action) {
      super(action);
    }

    @Override
    public void updateEnabled(LayeringElement[] elements) {
      // ensure elements are all cells or overrides, and all either cells or overrides
      boolean selectionOK = false;
      if (browser.getSession().getModel().isEditable()) {
        if (elements != null && elements.length > 0) {
          selectionOK = true;

          // The selection must be homogeneous: either all cells bound to a node or all Override
          // elements. For example, two node cells enable delete, but a node cell plus an Override,
          // a cell with no item, or any other element type disables it.
          boolean hasCells = false, hasOverrides = false;

          // check each element
          for (int n = 0; n < elements.length; n++) {
            if (elements[n] instanceof Cell) {
              Cell cell = (Cell) elements[n];
              if (cell.getItem() != null && cell.getItem().getNode() != null) {
                hasCells = true;
                if (hasOverrides) {
                  selectionOK = false;
                  break;
                }
              } else {
                selectionOK = false;
                break;
              }
            } else if (elements[n] instanceof com.miretra.foundation.layering.Override) {
              hasOverrides = true;
              if (hasCells) {
                selectionOK = false;
                break;
              }
            } else {
              selectionOK = false;
              break;
            }
          }

        }
      }

      setActionEnabled(table.getGrid() != null && selectionOK);
    }

    @Override
    protected AbstractLayer buildCommand() {
      // DeleteCommand is the only command here built without the grid.
      return new DeleteCommand(browser, table.getSelectedCells());
    }

  }

  public class AddAction extends SelectionAction {

    /**
     * Delegates to the UiCommand constructor, which AddCommentAction uses to supply its own label
     * and icon.
     */
    public AddAction() {
      this(uiFactory.createCommand("Add", "cell-new.gif"));
    }

    public AddAction(UiCommand action) {
      super(action);
    }

    @Override
    protected void updateEnabled(LayeringElement[] elements) {
      boolean selectionOK = false;
      if (browser.getSession().getModel().isEditable()) {
        // An empty or null selection stays enabled, because AddCommand then targets the browser's
        // selected canvas item.
        selectionOK = true;

        if (elements != null && elements.length > 0) {

          // are all cells
          for (int n = 0; n < elements.length; n++) {
            if (elements[n] instanceof Cell) {
              Cell cell = (Cell) elements[n];
              if (cell.getItem() != null && cell.getItem().getNode() != null) {
                HierarchyNode node = cell.getItem().getNode();
                // Folders go only under nodes that can have children and are not graph-backed; a
                // single unsuitable cell disables the action for the whole selection.
                if (!node.canHaveChildren() || node instanceof GraphBackedNode) {
                  selectionOK = false;
                  break;
                }
              } else {
                selectionOK = false;
                break;
              }
            } else {
              selectionOK = false;
              break;
            }
          }
        }
      }

      setActionEnabled(table.getGrid() != null && selectionOK);
    }

    @Override
    protected AbstractLayer buildCommand() {
      return new com.miretra.seaview.browser.windowlets.codemap.actions.AddCommand(browser, table.getSelectedCells(), table
          .getGrid());
    }

  }

  /**
   * Reuses AddAction's constructor path but overrides both the enable rule and the command it
   * builds.
   */
  public class AddCommentAction extends AddAction {

    public AddCommentAction() {
      super(uiFactory.createCommand("Add comment", "copy.gif"));
    }

    @Override
    protected void updateEnabled(LayeringElement[] elements) {
      boolean selectionOK = false;
      if (browser.getSession().getModel().isEditable()) {
        // As with AddAction, no selection leaves the action enabled so that the command can act on
        // the canvas selection; unlike AddAction, any cell bound to a node qualifies, including
        // graph-backed or childless ones.
        selectionOK = true;

        if (elements != null && elements.length > 0) {

          // are all cells
          for (int n = 0; n < elements.length; n++) {
            if (elements[n] instanceof Cell) {
              Cell cell = (Cell) elements[n];
              if (cell.getItem() == null || cell.getItem().getNode() == null) {
                selectionOK = false;
                break;
              }
            } else {
              selectionOK = false;
              break;
            }
          }

        }
      }

      setActionEnabled(table.getGrid() != null && selectionOK);
    }

    @Override
    protected AbstractLayer buildCommand() {
      return new com.miretra.seaview.browser.windowlets.codemap.actions.AddCommentCommand(browser,
          table.getSelectedCells(), table.getGrid());
    }

  }

  public class RenameAction extends SelectionAction {

    public RenameAction() {
      super(uiFactory.createCommand("Rename", "properties.gif"));
    }

    @Override
    protected void updateEnabled(LayeringElement[] elements) {
      // ensure a single cell selection
      boolean singleSelection = false;
      if (browser.getSession().getModel().isEditable()) {
        if (elements != null && elements.length == 1) {
          // The && chain short-circuits, so the cast and the getItem calls run only once
          // elements[0] is known to be a Cell.
          singleSelection = elements[0] instanceof Cell
              && ((Cell) elements[0]).getItem() != null
              && ((Cell) elements[0]).getItem().getNode() != null;
        }
      }

      setActionEnabled(table.getGrid() != null && singleSelection);
    }

    @Override
    protected AbstractLayer buildCommand() {
      return new com.miretra.seaview.browser.windowlets.codemap.actions.RenameCommand(browser, table.getSelectedCells(),
          table.getGrid());
    }

  }

  public class RealiseAction extends SelectionAction {

    public RealiseAction() {
      super(uiFactory.createCommand("Realise selected partitions", "magic.gif"));
    }

    @Override
    protected void updateEnabled(LayeringElement[] elements) {
      // ensure only partition cells
      boolean onlyPartitionCells = false;
      if (browser.getSession().getModel().isEditable()) {
        // Every element must be a partition Cell; an empty or null selection stays disabled
        // because the flag starts false.
        if (elements != null && elements.length > 0) {
          // are all cells
          onlyPartitionCells = true;
          HierarchyNode node = null;
          for (int n = 0; n < elements.length; n++) {
            if (elements[n] instanceof Cell) {
              Cell cell = (Cell) elements[n];
              if (!cell.isPartition()) {
                onlyPartitionCells = false;
                break;
              }
            } else {
              onlyPartitionCells = false;
              break;
            }
          }
        }
      }

      setActionEnabled(table.getGrid() != null && onlyPartitionCells);
    }

    @Override
    protected AbstractLayer buildCommand() {
      return new com.miretra.seaview.browser.windowlets.codemap.actions.RealiseCommand(browser, table
          .getSelectedCells(), table.getGrid());
    }

  }

  public class WrapAction extends SelectionAction {

    public WrapAction() {
      super(uiFactory.createCommand("Wrap selected", "architecture-publish.gif"));
    }

    @Override
    protected void updateEnabled(LayeringElement[] elements) {
      // ensure only cells from same parent
      boolean sameParent = false;
      if (browser.getSession().getModel().isEditable()) {
        if (elements != null && elements.length > 0) {
          // are all cells
          sameParent = true;

          // Partitions contribute all their leaf nodes through collectLeaves, so a partition whose
          // members sit under two different parents disables wrap.
          ArrayList nodes = new ArrayList();
          for (int n = 0; n < elements.length; n++) {
            if (elements[n] instanceof Cell) {
              Cell cell = (Cell) elements[n];
              if (cell.isPartition()) {
                MoveCommand.collectLeaves(cell, nodes);
              } else if (cell.getItem() != null && cell.getItem().getNode() != null) {
                nodes.add(cell.getItem().getNode());
              } else {
                sameParent = false;
                break;
              }
            } else {
              sameParent = false;
              break;
            }
          }

          // Partitions without any node-bearing cells can leave the list empty, and an empty list
          // disables the action.
          if (sameParent) {
            // check parent
            if (nodes.size() == 0) {
              sameParent = false;
            } else {
              // ensure all same parent
              HierarchyNode parent = null;
              // Compares parents by identity against the first node's parent, for example A/x with
              // A/y passes while A/x with B/z fails; the loop condition stops at the first
              // mismatch.
              for (Iterator itt = nodes.iterator(); sameParent && itt.hasNext();) {
                HierarchyNode node = (HierarchyNode) itt.next();
                if (parent == null) {
                  parent = node.getParent();
                } else if (parent != node.getParent()) {
                  sameParent = false;
                }
              }
            }
          }

        }
      }

      setActionEnabled(table.getGrid() != null && sameParent);
    }

    @Override
    protected AbstractLayer buildCommand() {
      return new com.miretra.seaview.browser.windowlets.codemap.actions.WrapCommand(browser, table.getSelectedCells(), table
          .getGrid());
    }

  }

  public class UnwrapAction extends SelectionAction {

    public UnwrapAction() {
      super(uiFactory.createCommand("Unwrap selected", "architecture-open.gif"));
    }

    @Override
    protected void updateEnabled(LayeringElement[] elements) {
      // ensure a single cell selection
      boolean singleNonLeafSelection = false;
      if (browser.getSession().getModel().isEditable()) {
        // Requires exactly one element, a non-partition Cell whose node has children; the loop
        // runs only once but keeps the same per-element checks as the other actions.
        if (elements != null && elements.length == 1) {
          // check single selection
          singleNonLeafSelection = true;

          for (int n = 0; n < elements.length; n++) {
            if (elements[n] instanceof Cell) {
              Cell cell = (Cell) elements[n];
              if (cell.isPartition()) {
                singleNonLeafSelection = false;
                break;
              } else if (cell.getItem() != null && cell.getItem().getNode() != null) {
                if (cell.getItem().getNode().getChildren().size() == 0) {
                  // cell is an actual leaf, not an opened partition
                  singleNonLeafSelection = false;
                  break;
                }
              }
            } else {
              singleNonLeafSelection = false;
              break;
            }
          }

        }
      }

      setActionEnabled(table.getGrid() != null && singleNonLeafSelection);
    }

    @Override
    protected AbstractLayer buildCommand() {
      return new com.miretra.seaview.browser.windowlets.codemap.actions.UnwrapCommand(browser, table.getSelectedCells(),
          table.getGrid());
    }

  }

  public class FlattenAction extends SelectionAction {

    public FlattenAction() {
      super(uiFactory.createCommand("Flatten selected", "flatten.gif"));
    }

    @Override
    protected void updateEnabled(LayeringElement[] elements) {
      // ensure no selected node is an ancestor of another selected node
      boolean nonAncestorSelection = false;
      if (browser.getSession().getModel().isEditable()) {
        if (elements != null && elements.length > 0) {
          // check selection
          nonAncestorSelection = true;

          ArrayList nodes = new ArrayList();
          for (int n = 0; n < elements.length; n++) {
            if (elements[n] instanceof Cell) {
              Cell cell = (Cell) elements[n];
              if (cell.isPartition()) {
                MoveCommand.collectLeaves(cell, nodes);
              } else if (cell.getItem() != null && cell.getItem().getNode() != null) {
                nodes.add(cell.getItem().getNode());
              } else {
                nonAncestorSelection = false;
                break;
              }
            } else {
              nonAncestorSelection = false;
              break;
            }
          }

          if (nonAncestorSelection) {
            if (nodes.size() == 0) {
              nonAncestorSelection = false;
            } else {
              // Pairwise check over the expanded leaf nodes, quadratic in their count. If any node
              // is an ancestor of another, for example a folder selected together with a node
              // inside it, the action is disabled. The identity test skips comparing a node with
              // itself.
              for (Iterator n1 = nodes.iterator(); nonAncestorSelection && n1.hasNext();) {
                HierarchyNode node1 = (HierarchyNode) n1.next();
                for (Iterator n2 = nodes.iterator(); nonAncestorSelection && n2.hasNext();) {
                  HierarchyNode node2 = (HierarchyNode) n2.next();
                  if (node1 != node2 && node1.isAncestorOf(node2)) {
                    nonAncestorSelection = false;
                    break;
                  }
                }
              }
            }
          }
        }
      }

      setActionEnabled(table.getGrid() != null && nonAncestorSelection);
    }

    @Override
    protected AbstractLayer buildCommand() {
      return new com.miretra.seaview.browser.windowlets.codemap.actions.FlattenCommand(browser, table
          .getSelectedCells(), table.getGrid());
    }

  }

  public class TidyAction extends SelectionAction {

    public TidyAction() {
      super(uiFactory.createCommand("Tidy"));
    }

    @Override
    protected void updateEnabled(LayeringElement[] elements) {
      // ensure the single selected cell, or else the selected canvas node,
      // holds both graph-backed and other nodes
      boolean selectionOK = false;
      if (browser.getSession().getModel().isEditable()) {
        // With exactly one element that element's node is checked; with none or several, the
        // browser's canvas selection is checked instead. A single element that is not a usable
        // Cell leaves the action disabled.
        if (elements != null && elements.length == 1) {
          for (int n = 0; n < elements.length; n++) {
            if (elements[n] instanceof Cell) {
              Cell cell = (Cell) elements[n];
              if (cell.getItem() != null && cell.getItem().getNode() != null) {
                selectionOK = hasMixedChildren(cell.getItem().getNode());
              }
            }
          }
        } else if (browser.getSelectedItem() != null) {
          selectionOK = hasMixedChildren(browser.getSelectedItem().getNode());
        }
      }

      setActionEnabled(table.getGrid() != null && selectionOK);
    }

    /**
     * Check for a mix of GraphBackedNode and other nodes below this node
     * @param node   the node to check
     * @return      true if there is a mix, otherwise false
     */
    private boolean hasMixedChildren(HierarchyNode node) {
      boolean hasGraphBacked = false;
      boolean hasOthers = false;
      // Only direct children are inspected, not deeper descendants. For example, children
      // {graph-backed, folder} give true, while all graph-backed or no children at all give false.
      for (Iterator nodes = node.getChildren().iterator(); nodes.hasNext();) {
        HierarchyNode child = (HierarchyNode) nodes.next();
        if (child instanceof GraphBackedNode) {
          hasGraphBacked = true;
        } else {
          hasOthers = true;
        }
      }
      return hasGraphBacked && hasOthers;
    }

    @Override
    protected AbstractLayer buildCommand() {
      // Mirrors updateEnabled: one selected cell means tidy its node, otherwise tidy the canvas
      // selection. It assumes that single cell has an item and a node, as updateEnabled requires
      // before enabling.
      if (table.getSelectedCells() != null && table.getSelectedCells().size() == 1) {
        Cell cell = (Cell) table.getSelectedCells().get(0);
        HierarchyNode node = cell.getItem().getNode();
        return new TidyCommand(browser, node, table.getGrid());
      } else {
        // act on selected node in canvas, not table
        return new TidyCommand(browser, browser.getSelectedItem().getNode(), table.getGrid());
      }
    }

  }

}
