/*
 * Shows a project-choice dialog over the main frame, but only after the controller's publisher
 * licence check passes; otherwise nothing happens.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;

public class ChooseProjectAction extends BrowserAction {

	public ChooseProjectAction(BrowserController c, HandledAction a) {
		super(c, a, 0);
	}

	@Override
	protected void perform() {
		if (controller.checkPublisherLicense()) {
			ProjectChoicePanel panel = new ProjectChoicePanel(controller);
			// The dialog is loaded with no focus object.
			new ChooseProjectDialog(this, controller.getApplication().getFrame(), panel).load(null);
		}
	}

}
