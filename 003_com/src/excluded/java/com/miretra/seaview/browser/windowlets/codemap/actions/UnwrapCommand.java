/*
 * Unwraps the node of the first selected cell by applying an op from OpFactory.newNew to the
 * session model, showing any error message in a dialog; it reports support for both undo and redo.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.commands.GridCommand;
import com.miretra.foundation.restructure.NewOp;
import com.miretra.foundation.restructure.OpFactory;
import com.miretra.seaview.browser.BrowserController;

import java.util.List;

import javax.swing.JOptionPane;

class UnwrapCommand extends GridCommand {

  private final BrowserController browser;
  private final List nodes;

  public UnwrapCommand(BrowserController browser, List cells, Grid grid) {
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

      // UnwrapAction enables this only for a single non-partition cell, so the first entry is the
      // one to unwrap; any exception raised here is printed by the catch below.
      Cell cell = (Cell) nodes.get(0);

      NewOp unwrap = OpFactory.newNew(cell.getItem().getNode());

      String message = browser.getSession().getModel().apply(unwrap);
      if (message != null) {
        JOptionPane.showMessageDialog(browser.getSession().getUi().getFrame(),
            message, "Unwrap", JOptionPane.ERROR_MESSAGE);
      }

    } catch (Exception e) {
      System.err.println("[Error] " + e.getMessage());
      e.printStackTrace();
    }
  }

}
