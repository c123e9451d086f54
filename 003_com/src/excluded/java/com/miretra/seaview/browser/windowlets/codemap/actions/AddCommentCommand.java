/*
 * Attaches a user-entered comment to each chosen node by applying one CommentOp per node to the
 * session model. Targets come from the selected cells, or from the browser's selected canvas item
 * when the cell list is null or empty. Unlike AddCommand, the text is not checked, so any non-null
 * input, including an empty string, is applied. The command reports that it does not support redo.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.commands.GridCommand;
import com.miretra.foundation.restructure.CommentOp;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.seaview.browser.BrowserController;

import java.util.List;

import javax.swing.JOptionPane;

class AddCommentCommand extends GridCommand {

  private final BrowserController browser;

  private final List nodes;

  AddCommentCommand(BrowserController browser, List cells, Grid grid) {
    super(grid);

    this.browser = browser;
    this.nodes = cells;
  }

  @Override
  public boolean supportsRedo() {
    return false;
  }

  @Override
  public void execute() {
    try {
      // get nodes for cells
      HierarchyNode[] nodes = null;
      if (this.nodes != null && this.nodes.size() > 0) {
        nodes = new HierarchyNode[this.nodes.size()];
        for (int n = 0; n < this.nodes.size(); n++) {
          nodes[n] = ((Cell) this.nodes.get(n)).getItem().getNode();
        }
      } else {
        // act on selected canvas node
        nodes = new HierarchyNode[1];
        nodes[0] = browser.getSelectedItem().getNode();
      }

      // get comment text
      String comment = null;

      // A single prompt with no retry loop; a null result means the dialog was cancelled.
      comment = JOptionPane.showInputDialog(browser.getSession().getUi().getFrame(),
          "Comment", "Add comment", JOptionPane.INFORMATION_MESSAGE);

      if (comment != null) {

        // Counts the accepted ops; a rejection message is shown for each failing node and the loop
        // carries on, and the command is marked cancelled only when none succeed.
        int applied = 0;
        for (int n = 0; n < nodes.length; n++) {
          CommentOp add = OpFactory.newGroup(nodes[n], comment);
          String message = browser.getSession().getModel().apply(add);
          if (message != null) {
            JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(),
                message, "Add comment", JOptionPane.ERROR_MESSAGE);
          } else {
            applied++;
          }
        }
        if (applied == 0) cancelled = true;
      } else {
        cancelled = true;  // no change
      }

    } catch (Exception e) {
      System.err.println("[Error] " + e.getMessage());
      e.printStackTrace();
    }
  }

}
