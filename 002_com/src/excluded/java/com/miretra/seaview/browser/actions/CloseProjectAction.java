/*
 * Ends the current comparison. The action is available only while a compared project exists.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;

public class CloseProjectAction extends BrowserAction {

	public CloseProjectAction(BrowserController c, HandledAction a) {
		super(c, a, 1);
	}

	@Override
	protected boolean isAvailable() {
		return super.isAvailable() && controller.getComparedProject() != null;
	}

	@Override
	protected void perform() {
		// The cast picks the Snapshot overload of compareProject for the null argument.
		controller.compareProject((Snapshot)null);
	}

}
