/*
 * Opens the repository that an associated project points to, so publishing can go there. On
 * success the repository and the project name are stored in the job, and a single-page publish
 * dialog is shown. A missing project or a failed open asks for confirmation and then falls back to
 * PublishAction.publish with no focus. The same fallback runs when the dialog is cancelled, and
 * the full repository wizard is shown.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.wizard.SettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PublishOpenTask extends RepositoryOpenTask implements ActionListener {

	/**
	 * The publish job that gets information from user.
	 */
	final PublishJob publishState;

	/**
	 * The source of the published code.
	 */
	final ProjectFile project;

	final PublishAction owner;

	PublishOpenTask(PublishAction controller, ProjectFile pf, PublishJob j) {
		// The locator must be non-null because the base task reads its root.
		super(controller.controller, pf.getSnapshotLocator());

		this.owner = controller;
		this.publishState = j;
		this.project = pf;
	}

	@Override
	protected void onOpened(Repository r, SnapshotSeries project) {
		// Checks that this callback runs on the EDT, where the dialog is built.
		EdtUtils.checkEdt(true);

		publishState.getPublishResult().setRepository(r);
		// The depot is the series name, so the publish targets the associated repository project.
		publishState.setDepot(project.getName());

		// This task is the panel's listener, so actionPerformed below can restart publishing
		// without an association.
		PublishPanel pnl = new PublishPanel(owner.controller, this);
		pnl.applyMapText(publishState);

		SettingsDialog dlg = new SettingsDialog(owner.controller.getApplication().getFrame(), pnl, false);
		dlg.setTitle("Publish");
		owner.showPublishDialog(dlg, publishState);
	}

	@Override
	protected void onAssociationMissing(Repository repository, String name) {
		// opened repo fine, but association missing.
		String msg = new StringBuilder("<html>Bad association: project '").append(name).append("' not found<br><br>").append(
				"Continue anyway?").toString();

		if (owner.getDialogs().confirm(msg))
			owner.publish(this.project, null);
	}

	@Override
	protected void onOpenFailed(RepositoryLocation rl, Exception x) {
		String msg = new StringBuilder(
				"<html>Bad association: failed to open the repository at ").append(rl.getDisplayPath()).append(
				".<br><br>").append("Continue anyway?").toString();

		if (owner.getDialogs().confirm(msg))
			owner.publish(this.project, null);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// cancelling goes back to publishing without association
		owner.publish(this.project, null);
	}

}
