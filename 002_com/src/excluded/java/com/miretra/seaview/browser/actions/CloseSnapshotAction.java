/*
 * Closes the open snapshot by switching the controller to no project.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;

/**
 * An action for closing the currently open snapshot.
 */
public class CloseSnapshotAction extends BrowserAction {

	public CloseSnapshotAction(BrowserController c, HandledAction a) {
		super(c, a, 1);
	}

	@Override
	protected void perform() {
		// The cast fixes which switchProject overload receives the null argument.
		controller.switchProject((ModelRegistry) null);
	}

}
