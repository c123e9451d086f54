package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.export.TableCopyAction;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Copies the violations table into the clipboard.
 */
public class CopyItemsAction
    extends ButtonAction {

  final ViolationsPanel panel;

  public CopyItemsAction(ViolationsPanel panel) {
    super(panel.actionFactory.createAction(
        "Copy items to clipboard...",
        "copy.gif"
        ));
    this.panel = panel;
  }

  @Override
  public void performAction(Action action) {

    // The confirmation below appears after every copy, whether or not the table held rows.
    TableCopyAction tca = new TableCopyAction(panel.table, "Copy to clipboard");
    tca.copyToClipboard();

    JOptionPane.showMessageDialog(
        panel,
        "Violations list copied to clipboard.",
        "Copied...",
        JOptionPane.INFORMATION_MESSAGE
    );

  }
}
