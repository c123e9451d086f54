/*
 * Opens the repository named by a local project's association on a background task, and steers the
 * What's-new flow from the result. On success the version chooser opens with this object as its
 * cancel listener. If the project is missing or the open fails, the user is asked whether to
 * continue; if so, the association step restarts with no preselected locator.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.SnapshotSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AssociationOpener extends RepositoryOpenTask implements ActionListener {

	final ProjectFile project;

	final WhatsNewAction owner;

	AssociationOpener(WhatsNewAction a, ProjectFile pf) {
		// The base task reads the root of this locator, so the project must already have one.
		super(a.controller, pf.getSnapshotLocator());

		this.owner = a;
		this.project = pf;
	}

	@Override
	protected void onOpened(Repository repository, SnapshotSeries ss) {
		owner.chooseVersion(ss, this);
	}

	@Override
	protected void onAssociationMissing(Repository repository, String name) {
		String msg = new StringBuilder(
				"<html>Bad association: project '").append(name).append("' not found<br><br>").append(
				"Continue anyway?").toString();

		// Declining ends the flow with nothing opened.
		if (owner.getDialogs().confirm(msg)) {
			owner.startAssociation(project, null);
		}
	}

	@Override
	protected void onOpenFailed(RepositoryLocation rl, Exception x) {
		String msg = new StringBuilder(
				"<html>Bad association: failed to open the repository at ").append(rl.getDisplayPath()).append(
				".<br><br>").append("Would you like to change the association and continue?").toString();

		if (owner.getDialogs().confirm(msg)) {
			owner.startAssociation(project, null);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// cancelling the version choice goes back to the association
		owner.startAssociation(project, null);
	}

}
