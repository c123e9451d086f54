/*
 * Removes the current local project's association after the user confirms. canPerform adds the
 * condition that the project, cast to FileBackedProject, has a non-null association, which perform
 * relies on when it calls toString for the prompt.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Association;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.windows.MessageDialog;

public class DisassociateAction extends Refreshable {

	public DisassociateAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 2);
	}

	@Override
	protected boolean canPerform() {
		return super.canPerform() && ((FileBackedProject) browser.getCurrentModel()).getAssociation() != null;
	}

	@Override
	protected void perform() {

		FileBackedProject project = (FileBackedProject) browser.getCurrentModel();

		MessageDialog mDialog = new MessageDialog("Disassociate project", browser.getApp().getFrame());

		if (mDialog.confirm("Remove the association between this project and " + project.getAssociation().toString() + "?")) {
			project.setAssociation((Association) null);
			// refresh runs only on confirmation, after the association is cleared, so the
			// refreshed state sees the project as unassociated.
			refresh();
		}

	}

}
