/*
 * Contributes select-all, deselect-all and invert-selection items to a table popup menu.
 */
package com.miretra.seaview.browser.windowlets.composition;

import javax.swing.JPopupMenu;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.table.DataTable;

public class GraphExplorerPopupProvider implements PopupContributor {

	private final SelectionAction[] actions;

	final GraphExplorerWindowlet windowlet;

	GraphExplorerPopupProvider(GraphExplorerWindowlet windowlet) {
		this.windowlet = windowlet;
		actions = new SelectionAction[]{new SelectAllAction(windowlet),
				new DeselectAllAction(windowlet), new InvertSelectionAction(windowlet)};
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {
		// The same action instances are reused for every popup, so each is pointed at the popup's
		// component before being added; that component must be a DataTable or the cast fails.
		for (int i = 0; i < actions.length; i++) {
			actions[i].table = (DataTable) context.getComponent();
			menu.add(actions[i].getAction());
		}
	}

}
