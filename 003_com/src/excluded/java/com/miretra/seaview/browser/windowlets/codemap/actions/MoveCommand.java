/*
 * Moves a cell's node, or every leaf node inside a partition cell, to a target node in the session
 * model. The target is the target cell's node, or the container of the first moved node when the
 * target cell is the moved cell itself. The first node's checkMove decides whether the move is
 * allowed. A single node is then applied as an edge op and several nodes as one move op, and any
 * refusal is shown in a dialog. collectLeaves is shared with WrapCommand and with the wrap and
 * flatten enable rules.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.Table;
import com.miretra.foundation.layering.commands.AbstractMoveCommand;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.seaview.browser.BrowserController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class MoveCommand extends AbstractMoveCommand {

  private final BrowserController browser;

  public MoveCommand(BrowserController browser, Cell cell, Cell target) {
    super(cell, target, null);

    this.browser = browser;
  }

  public MoveCommand(BrowserController browser, Cell cell, Grid grid) {
    super(cell, grid, null);

    this.browser = browser;
  }

  @Override
  public boolean isReversible() {
    return true;
  }

  @Override
  public void execute() {
    List nodes = new ArrayList();
    if (movedCell.isPartition()) {
      // collect nodes from partition
      collectLeaves(movedCell, nodes);
    } else {
      // simple, single move
      nodes.add(movedCell.getItem().getNode());
    }

    // A partition with no node-bearing cells yields no nodes, and the command then does nothing.
    if (nodes.size() > 0) {
      HierarchyNode movedNode = (HierarchyNode) nodes.get(0);
      // target
      HierarchyNode targetNode = (targetCell == movedCell ? movedNode.getContainerItem().getNode() : targetCell.getItem()
          .getNode());

      // is move to this target OK
      String ok = movedNode.checkMove(targetNode);
      // Only the first node is checked against the target before the op for all collected nodes is
      // applied.
      if (ok == null) {
        // make move
        try {
          String message = null;
          if (nodes.size() == 1) {
            message = browser.getSession().getModel().apply(OpFactory.newEdge(movedNode, targetNode));
          } else {
            message = browser.getSession().getModel().apply(OpFactory.newMove(nodes, targetNode));
          }

          if (message != null) {
            JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(), message,
                "Move", JOptionPane.ERROR_MESSAGE);
          }
        } catch (Exception e) {
          System.err.println("[ERROR] " + e);
        }
      } else {
        JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(), ok, "Move",
            JOptionPane.ERROR_MESSAGE);
      }
    }

  }

  /**
   * Walks the partition depth-first, row by row and cell by cell, appending to the caller's list.
   * A cell with a node is added, a nested partition without a node is recursed into, and anything
   * else is skipped. Duplicates are not filtered.
   */
  static void collectLeaves(Cell partition, List nodes) {
    if (partition.hasTable()) {
      Table table = partition.getTable();
      for (int r = 0; r < table.getRowCount(); r++) {
        LayerGroup2 group = table.getRow(r);
        for (int c = 0; c < group.getCellCount(); c++) {
          Cell cell = group.getCell(c);
          if (cell.getItem() != null && cell.getItem().getNode() != null) {
            nodes.add(cell.getItem().getNode());
          } else if (cell.isPartition()) {
            collectLeaves(cell, nodes);
          }
        }
      }
    }
  }

}
