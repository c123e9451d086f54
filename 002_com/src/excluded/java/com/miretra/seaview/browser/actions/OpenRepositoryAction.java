/*
 * Runs the new-repository settings dialog. When the panel reports a created repository, its
 * location is recorded in the navigation handler's repository history.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.repositories.NewRepositoryPanel;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.wizard.SettingsDialog;

import javax.swing.WindowConstants;

public class OpenRepositoryAction extends BrowserAction {

	public OpenRepositoryAction(BrowserController c, HandledAction a) {
		super(c, a, 0);
	}

	@Override
	protected void perform() {
		NewRepositoryPanel pnl = new NewRepositoryPanel(controller.getProjectAdapter());
		SettingsDialog dialog = new SettingsDialog(controller.getApplication().getFrame(), pnl);
		// The dialog is disposed on close, since a fresh one is built on every call.
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.load(null);
		
		// A null result adds nothing to the history.
		if (pnl.getCreatedRepository() != null) {
			RepositoryLocation rl = new RepositoryLocation(pnl.getCreatedRepository().getLocation());
			controller.getNavigationHandler().getRepositoryHistory().addRepository(rl);
		}
	}

}
