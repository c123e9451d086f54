/*
 * Adds popup entries to the excluded-items table. "Include selected" is added only when rows are
 * selected, and it carries the selected RuleEntry objects as client data for IncludeSelectedAction
 * to read. "Include all" is always added and clears the whole list through IncludeAllAction.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class ExcludedItemsMenuListener implements PopupContributor {

  final ExcludedItemsHost owner;

  public ExcludedItemsMenuListener(ExcludedItemsHost owner) {
    this.owner= owner;
  }

  @Override
  public void addItems(JPopupMenu popup, PopupContext context) {
    // The popup context's component must be an ExcludedItemsTable, or the cast fails.
    ExcludedItemsTable table = (ExcludedItemsTable) context.getComponent();
    int[] rows = table.getSelectedRows();

    // The array has one slot per selected view row and is filled only when the selection is
    // non-empty.
    RuleEntry[] entries = new RuleEntry[rows.length];

    HandledAction includeSelectedAction = owner.controller.getView().getActions().createAction("Include selected", "property.gif");
    includeSelectedAction.setHandler(new IncludeSelectedAction(owner));
    JMenuItem includeSelected = new JMenuItem(includeSelectedAction);

    // With no selection, the include-selected action is created but never added to the popup.
    if (rows.length > 0) {
      popup.add(includeSelected);

      for (int i = 0; i < rows.length; i++) {
        // Selected view rows are mapped to RuleEntry items through the table.
        entries[i]  = table.itemAt(rows[i]);
      }
      // The client data is the handoff to IncludeSelectedAction.execute, which casts it back to
      // RuleEntry[].
      includeSelectedAction.setClientData(entries);
    }
    // include all items action (global)
    HandledAction includeAllAction = owner.controller.getView().getActions().createAction("Include all", "property.gif");
    // Added regardless of the selection.
    includeAllAction.setHandler(new IncludeAllAction(owner));
    JMenuItem includeAllMenuItem = new JMenuItem(includeAllAction);
    popup.add(includeAllMenuItem);
  }
}
