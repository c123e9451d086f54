/*
 * Creates a folder with a user-chosen name under each chosen node in the session model. execute
 * takes its target nodes from the selected cells, or from the browser's selected canvas item when
 * no cells are given. It then prompts until the user cancels or enters a name that passes
 * isAlphanumeric, and applies one CreateFolderOp per node. Model errors are shown in dialogs, and
 * the command is marked cancelled when the user cancels or when no op succeeds. isAlphanumeric is
 * also used by WrapCommand to check names.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.commands.GridCommand;
import com.miretra.foundation.restructure.CreateFolderOp;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.seaview.browser.BrowserController;

import java.util.List;

import javax.swing.JOptionPane;

class AddCommand extends GridCommand {

  private final BrowserController browser;

  /**
   * Holds the selected cells as passed in, not nodes; each entry is cast to Cell in execute, and a
   * null or empty list means act on the canvas selection instead.
   */
  private final List nodes;

  AddCommand(BrowserController browser, List cells, Grid grid) {
    super(grid);

    this.browser = browser;
    this.nodes = cells;
  }

  @Override
  public boolean supportsRedo() {
    return true;
  }

  @Override
  public void execute() {
    try {
      // get nodes for cells
      HierarchyNode[] nodes = null;
      // A null or empty cell list falls back to the browser's selected canvas item, so AddAction
      // can stay enabled with nothing selected in the table.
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

      // get folder name from user
      String name = null;
      // Loops until the user cancels (null) or enters a name that passes isAlphanumeric; an empty
      // string fails the check and brings the prompt back.
      while (true) {
        name = JOptionPane.showInputDialog(browser.getSession().getUi().getFrame(),
            "Name", "Add", JOptionPane.INFORMATION_MESSAGE);
        if (name == null || isAlphanumeric(name)) {
          break;
        } else {
          JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(),
              "Name may only be alphanumeric.", "Add", JOptionPane.ERROR_MESSAGE);
        }
      }

      if (name != null) {

        // Counts the ops the model accepted, where apply returned null; each rejection message is
        // shown, and the remaining nodes are still tried.
        int applied = 0;
        for (int n = 0; n < nodes.length; n++) {
          CreateFolderOp add = OpFactory.newCreateFolder(nodes[n], name);
          String message = browser.getSession().getModel().apply(add);
          if (message != null) {
            JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(),
                message, "Add", JOptionPane.ERROR_MESSAGE);
          } else {
            applied++;
          }
        }
        // If every op was rejected nothing changed, so the command is marked cancelled just as it
        // is when the dialog is cancelled.
        if (applied == 0) cancelled = true;
      } else {
        cancelled = true;  // no change
      }

    } catch (Exception e) {
      System.err.println("[Error] " + e.getMessage());
      e.printStackTrace();
    }
  }

  // is name alphanumeric
  static boolean isAlphanumeric(String name) {
    // Returns false for null or empty input; otherwise it returns true only if every char passes
    // Character.isLetterOrDigit, so "ab12" passes while "ab-1" and "a b" fail, and letters or
    // digits outside ASCII also pass.
    boolean ok = false;
    if (name != null && name.length() > 0) {
      ok = true;
      for (int i = 0; i < name.length(); i++) {
        if (!Character.isLetterOrDigit(name.charAt(i))) {
          ok = false;
          break;
        }
      }
    }
    return ok;
  }

}
