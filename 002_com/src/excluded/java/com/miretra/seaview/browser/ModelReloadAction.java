/*
 * Action bound to a handled action; running it makes the controller save its settings, passing
 * true.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;

import javax.swing.Action;

public class ModelReloadAction extends BoundActionHandler {

	final BrowserController controller;

	public ModelReloadAction(BrowserController controller, HandledAction action) {
		super(action);
		this.controller = controller;
	}

	@Override
	public void execute(Action action) {
		controller.saveSettings(true);
	}

}
