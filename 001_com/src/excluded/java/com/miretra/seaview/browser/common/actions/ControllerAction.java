package com.miretra.seaview.browser.common.actions;

import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

/**
 * Adds the regional controller's navigation actions (back, forward and up) to a windowlet's popup,
 * so the windowlet's history can be walked from its own menu.
 */
public class ControllerAction implements PopupContributor {

	private final RegionalController controller;

	/**
	 * The windowlet whose popup this contributes to.
	 */
	private final HelpTopicProvider windowlet;

	public ControllerAction(RegionalController controller, HelpTopicProvider windowlet) {
		this.controller = controller;
		this.windowlet = windowlet;
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {
		menu.addSeparator();
		menu.add(controller.backAction);
		menu.add(controller.forwardAction);
		menu.add(controller.upAction);
	}

}
