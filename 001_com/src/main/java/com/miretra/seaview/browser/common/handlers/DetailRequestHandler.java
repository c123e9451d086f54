package com.miretra.seaview.browser.common.handlers;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

/**
 * Adds the source viewer's show action to a windowlet's popup, so the details (the source) of the
 * selected item can be asked for from the menu. Adds nothing when the language pack offers no
 * source viewer.
 */
public class DetailRequestHandler implements PopupContributor {

	private final BrowserController controller;

	/**
	 * The windowlet whose popup this contributes to.
	 */
	private final HelpTopicProvider windowlet;

	public DetailRequestHandler(RegionalController controller, HelpTopicProvider windowlet) {
		// Only the browser controller is kept, not the regional one.
		this.controller = controller.getBrowserController();
		this.windowlet = windowlet;
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {
		// Looked up for each popup; null when the language pack has no source viewer, and then
		// nothing is added.
		ButtonAction show = controller.getControlPanel().getAction("src_viewer");
		if (show != null)
			menu.add(show.getAction());
	}

}
