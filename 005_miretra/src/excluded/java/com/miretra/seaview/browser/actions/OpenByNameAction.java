/*
 * Asks the workspace's project factory to find a project, with the application frame as the dialog
 * parent, and loads the result into the browser. A null result leaves the current model untouched.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.windows.AppWindow;

public class OpenByNameAction extends Refreshable {

	public OpenByNameAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 0);
	}

	@Override
	public void perform() {

		BrowserContext c = browser.getContext();
		AppWindow app = browser.getApp();

		FileBackedProject p = c.getWorkspace().getProjectFactory().find(app.getFrame());

		if (p != null) {
			browser.loadModel(p);
		}

	}

}
