package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.export.TableCopyAction;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class CopyItemsAction extends ButtonAction {

  final MovedItemsPanel panel;

  public CopyItemsAction(MovedItemsPanel owner) {
    super(owner.actionFactory.createAction("Copy items to clipboard...",
        "copy.gif"));
    this.panel = owner;
  }

  @Override
  public void performAction(Action action) {
    // Copies from the panel's table, so the copy follows the scope shown. The confirmation appears
    // only after copying.
    TableCopyAction move = new TableCopyAction(panel.table, "Copy to clipboard");
    move.copyToClipboard();
    JOptionPane.showMessageDialog(panel, "Moved items list copied to clipboard.",
        "Copied...", JOptionPane.INFORMATION_MESSAGE);
  }

}
