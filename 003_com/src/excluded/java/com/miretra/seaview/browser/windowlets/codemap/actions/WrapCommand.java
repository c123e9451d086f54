/*
 * Moves the selected nodes, with partition cells expanded to their leaves, into a new container
 * created under the first node's parent. It prompts until the user cancels or gives a name that is
 * alphanumeric and not already used in that parent, reusing AddCommand.isAlphanumeric and
 * RenameCommand.nameExists. It then applies one CopyOp built from the nodes, the parent and the
 * name. A cancelled prompt marks the command cancelled, while a rejected op only shows its
 * message.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.commands.GridCommand;
import com.miretra.foundation.restructure.CopyOp;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.seaview.browser.BrowserController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

class WrapCommand extends GridCommand {

  private final BrowserController browser;

  private final List nodes;

  WrapCommand(BrowserController browser, List cells, Grid grid) {
    super(grid);

    this.browser = browser;
    this.nodes = cells;
  }

  @Override
  public boolean supportsUndo() {
    return true;
  }

  @Override
  public boolean supportsRedo() {
    return true;
  }

  @Override
  public void execute() {
    try {

      // A null or empty selection returns before any prompt and without marking the command
      // cancelled.
      if (nodes == null || nodes.size() <= 0) return;

      // map cells to nodes to move
      ArrayList toMove = new ArrayList();
      for (int n = 0; n < nodes.size(); n++) {
        Cell cell = (Cell) nodes.get(n);
        if (cell.isPartition()) {
          // collect nodes for partition
          MoveCommand.collectLeaves(cell, toMove);
        } else if (cell.getItem() != null && cell.getItem().getNode() != null) {
          // collect node
          toMove.add(cell.getItem().getNode());
        }
      }

      // Cells that have neither a node nor a partition are skipped, so the list can end up empty;
      // the exception thrown then is caught below and only printed.
      if (toMove.size() == 0) {
        throw new RuntimeException("No nodes to move");
      }

      // the new container goes under the parent of the first node
      HierarchyNode parent = ((HierarchyNode) toMove.get(0)).getParent();
      String name = null;
      // Empty input fails isAlphanumeric and brings the prompt back; for example "Core" is
      // accepted unless RenameCommand.nameExists reports that the parent already uses it.
      while (true) {
        name = JOptionPane.showInputDialog(browser.getSession().getUi().getFrame(),
            "Name", "Wrap to", JOptionPane.INFORMATION_MESSAGE);

        if (name == null) {
          break;
        } else if (!AddCommand.isAlphanumeric(name)) {
          JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(),
              "Name may only be alphanumeric.", "Wrap", JOptionPane.ERROR_MESSAGE);
        } else if (RenameCommand.nameExists(parent, name)) {
          JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(),
              "Name already exists in parent.", "Wrap", JOptionPane.ERROR_MESSAGE);
        } else {
          break;
        }

      }

      if (name != null) {
        CopyOp copy = OpFactory.newCopy(toMove, parent, name);
        String message = browser.getSession().getModel().apply(copy);

        if (message != null) {
          JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(),
              message, "Wrap", JOptionPane.ERROR_MESSAGE);
        }

      } else {
        cancelled = true;
      }

    } catch (Exception e) {
      System.err.println("[Error] " + e.getMessage());
      e.printStackTrace();
    }
  }

}
