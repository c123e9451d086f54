package com.miretra.seaview.browser.common.menus;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

/**
 * Contributes the browser's actions on the current selection (tag and untag its contents) to a
 * popup menu. The owner becomes the browser's current view, so the actions work on its
 * selection (its view model).
 */
public class SelectionActions implements PopupContributor {

	/**
	 * Menu order follows this array; the keys match the ones bound to the tag actions.
	 */
	private static final String[] KEYS = { "tag-contents", "untag-contents" };

	final BrowserController controller;

	final HelpTopicProvider owner;

	public SelectionActions(BrowserController controller, HelpTopicProvider owner) {
		this.controller = controller;
		this.owner = owner;
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {
		// nothing selected, nothing to act on
		if (owner.getViewModel() == null || owner.getViewModel().isEmpty())
			return;

		// The owner becomes the current view only when it has a selection, before any item is
		// added.
		controller.getNavigationHistory().setCurrentView(owner);

		boolean first = true;
		for (int i = 0; i < KEYS.length; i++) {
			CommandAction action = controller.getSettings().getProvider().getAction(KEYS[i]);
			// An action the provider lacks is skipped without a gap.
			if (action == null)
				continue;
			// At most one separator: before the first item added, and only after existing items.
			if (first && menu.getComponentCount() > 0)
				menu.addSeparator();
			first = false;
			menu.add(action);
		}
	}
}
