/*
 * Adds the select-all, deselect-all and invert-selection actions to a table's popup menu, first
 * pointing each action at the table the popup was opened on.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.table.ItemTable;

import javax.swing.JPopupMenu;

public class PopupMenuContributor implements PopupContributor {

	private final SelectionAction[] actions;

	final GraphExplorerWindowlet windowlet;

	PopupMenuContributor(GraphExplorerWindowlet windowlet) {
		this.windowlet = windowlet;
		actions = new SelectionAction[] { new SelectAllAction(windowlet), new DeselectAllAction(windowlet),
				new InvertSelectionAction(windowlet) };
	}

	@Override
	public void addItems(JPopupMenu popup, PopupContext context) {

		for (int i = 0; i < actions.length; i++) {
			// The table is reassigned every time the menu is built, so the shared action instances
			// act on whichever table was clicked. The context component must be an ItemTable or
			// the cast throws.
			actions[i].table = (ItemTable) context.getComponent();
			popup.add(actions[i].getAction());
		}
	}
}
