/*
 * Ends a comparison. The action is enabled only when the base checks pass and the browser holds a
 * compared snapshot, and perform clears that snapshot by passing null to compareWith.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionHost;

public class CloseSnapshotAction extends Refreshable {

	public CloseSnapshotAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 1);
	}

	@Override
	protected boolean canPerform() {
		return super.canPerform() && browser.getComparedSnapshot() != null;
	}

	@Override
	protected void perform() {
		browser.compareWith((Snapshot) null);
	}

}
