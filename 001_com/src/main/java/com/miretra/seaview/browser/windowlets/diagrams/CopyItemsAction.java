package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.export.TableCopyAction;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import com.miretra.widgets.table.DataTable;

/**
 * Copies the moved items table, or the violations table, into the clipboard.
 */
public class CopyItemsAction extends ButtonAction {

  final JComponent panel;

  final DataTable table;

  final String copiedMessage;

  public CopyItemsAction(MovedItemsPanel owner) {
    super(owner.actionFactory.createAction("Copy items to clipboard...",
        "copy.gif"));
    this.panel = owner;
    this.table = owner.table;
    this.copiedMessage = "Moved items list copied to clipboard.";
  }

  public CopyItemsAction(ViolationsPanel panel) {
    super(panel.actionFactory.createAction(
        "Copy items to clipboard...",
        "copy.gif"
        ));
    this.panel = panel;
    this.table = panel.table;
    this.copiedMessage = "Violations list copied to clipboard.";
  }

  @Override
  public void performAction(Action action) {
    // Copies from the panel's table, so the copy follows the scope shown. The confirmation appears
    // after every copy, whether or not the table held rows.
    TableCopyAction copyAction = new TableCopyAction(table, "Copy to clipboard");
    copyAction.copyToClipboard();
    JOptionPane.showMessageDialog(panel, copiedMessage,
        "Copied...", JOptionPane.INFORMATION_MESSAGE);
  }

}
