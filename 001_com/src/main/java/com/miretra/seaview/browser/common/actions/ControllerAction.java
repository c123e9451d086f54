package com.miretra.seaview.browser.common.actions;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.JPopupMenu;

/**
 * Contributes the navigation actions of the windowlet's regional controller (back, forward, up)
 * to its popup menus. The actions keep their enabled state from the controller's history.
 */
public class ControllerAction implements PopupContributor {

	final RegionalController controller;

	final Windowlet windowlet;

	public ControllerAction(RegionalController controller, Windowlet windowlet) {
		this.controller = controller;
		this.windowlet = windowlet;
	}

	@Override
	public void addItems(JPopupMenu menu, PopupContext context) {
		// The separator goes in only after existing items, so the menu never starts with one.
		if (menu.getComponentCount() > 0)
			menu.addSeparator();
		// The controller's own action objects are added, so each item tracks their enabled state.
		menu.add(controller.backAction);
		menu.add(controller.forwardAction);
		menu.add(controller.upAction);
	}
}
