/*
 * Creates a new local project through the environment's project factory and switches the browser
 * to it.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.Application;

/**
 * Action for creating a new local project.
 */
public class NewProjectAction extends BrowserAction {

	/**
	 * The handled action passed in; its client data goes to the factory and is reset afterwards.
	 */
	HandledAction progressListener;

	public NewProjectAction(BrowserController c, HandledAction pf) {
		super(c, pf, 0);
		this.progressListener = pf;
	}

	@Override
	public void perform() {
		try {
			BrowserContext pm = this.controller.getWorkspace();
			Application app = this.controller.getApplication();
			ProjectFile pf = pm.getEnvironment().getProjectFactory().createProject(
				app.getFrame(), this.progressListener.getClientData());
			// A null result leaves the current project unchanged.
			if (pf != null)
				this.controller.switchProject(pf);
		}

		catch (Exception x) {
			// Any failure, checked or not, is rethrown wrapped in a RuntimeException.
			throw new RuntimeException(x);
		} finally {
			// The client data is reset to "new" whether creation succeeded, returned null or
			// threw.
			this.progressListener.setClientData("new");
		}
	}

}
