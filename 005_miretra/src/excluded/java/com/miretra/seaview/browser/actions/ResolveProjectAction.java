/*
 * Asks the workspace's project factory to resolve the current local project, with the frame as the
 * dialog parent, and acts on the integer it returns. A result of 1 reloads the model with argument
 * true, 2 fires a project-updated event, and any other value does nothing.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionHost;

public class ResolveProjectAction extends Refreshable {

	public ResolveProjectAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 2);
	}

	@Override
	protected void perform() {

		FileBackedProject p = (FileBackedProject) browser.getCurrentModel();

		int i = browser.getContext().getWorkspace().getProjectFactory().resolve(p, browser.getApp().getFrame());

		if (i == 1) {
			browser.reloadModel(true);
		} else if (i == 2) {
			browser.fireProjectUpdated();
		}
	}

}
