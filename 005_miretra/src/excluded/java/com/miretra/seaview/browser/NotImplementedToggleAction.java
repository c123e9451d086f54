/*
 * Toggle action group in which every toggle only shows a modal message over the browser's
 * application frame, saying that action is not yet implemented.
 */
package com.miretra.seaview.browser;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class NotImplementedToggleAction extends com.miretra.widgets.actions.ToggleActionGroup {

	protected final ProjectBrowser browser;

	public NotImplementedToggleAction(ProjectBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onToggle(Action aa, boolean onOff) {
		JOptionPane.showMessageDialog(browser.getApp().getFrame(),
				"The toggle action '" + aa + "' is not yet implemented!");
	}
}
