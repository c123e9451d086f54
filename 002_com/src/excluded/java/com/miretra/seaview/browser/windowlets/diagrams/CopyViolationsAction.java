/*
 * Toolbar action that copies the panel's violations table to the clipboard and then confirms this
 * with an information dialog.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.export.TableCopyAction;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class CopyViolationsAction extends BoundActionHandler {

  final ViolationsPanel panel;

  public CopyViolationsAction(ViolationsPanel panel) {

    // The label and the "copy.gif" icon come from the panel's action factory; panel.table is read
    // only when the action runs, not here.
    super(panel.uiFactory.createAction("Copy items to clipboard...", "copy.gif"));

    this.panel = panel;

  }

  @Override
  public void actionPerformed(Action action) {

    new TableCopyAction(panel.table, "Copy to clipboard").copyTableToClipboard();

    // Parenting the message to the panel places it over the panel.
    JOptionPane.showMessageDialog(panel, "Violations list copied to clipboard.", "Copied...", JOptionPane.INFORMATION_MESSAGE);

  }

}
