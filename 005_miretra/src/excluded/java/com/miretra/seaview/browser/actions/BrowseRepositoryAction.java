/*
 * Shows a repository browser in a dialog that disposes on close. If the user picked an entry, a
 * new OpenSourceRepository built from that entry's URL is registered with the repository manager.
 * A null choice, read after setData returns, adds nothing.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.seaview.panels.RepositoryBrowser;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.dialogs.ActionDialog;

import javax.swing.JDialog;

public class BrowseRepositoryAction extends Refreshable {

	public BrowseRepositoryAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 0);
	}

	@Override
	protected void perform() {

		RepositoryBrowser browser1 = new RepositoryBrowser(browser.getProjectViewer());

		final ActionDialog dialog = new ActionDialog(browser.getApp().getFrame(), browser1);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		dialog.setData(null);

		if (browser1.getChosen() != null) {
			browser.getActions().getRepositoryManager().addRepository(new OpenSourceRepository(browser1.getChosen().getUrl()));
		}

	}

}
