/*
 * Keeps one search dialog per action instance and only shows it again on later calls.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.search.SearchDialog;
import com.miretra.widgets.action.HandledAction;

/**
 * Shows the search dialog, creating it on first use.
 */
public class ShowPanelAction extends BrowserAction {

	private SearchDialog panel = null;

	public ShowPanelAction(BrowserController c, HandledAction a) {
		super(c, a, 1);
	}

	@Override
	protected void perform() {
		if (panel == null) {
			panel = new SearchDialog(this.controller, controller.getApplication().getFrame());
			panel.pack();
			panel.setVisible(true);
			// The size is set after the dialog is shown, replacing the packed size.
			panel.setSize(512, 300);
		}

		// A dialog the user has hidden is made visible again rather than rebuilt.
		if (!panel.isVisible()) {
			panel.setVisible(true);
		}

	}

}
