/*
 * Starts a structural comparison between the current project and an older published version. A
 * local project must first be associated with a repository project. An unassociated one runs the
 * associate action, and an associated one opens its repository through AssociationOpener; both
 * routes lead to chooseVersion. An open snapshot needs at least two snapshots in its series and
 * goes straight to the chooser. Once a version is chosen, prepareComparison either sets the
 * snapshot's dirty flag or refuses with an explanation.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.repositories.SnapshotComparePanel;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.wizard.SettingsDialog;

import java.awt.event.ActionListener;

/**
 * Action for structural version comparison.
 */
public class WhatsNewAction extends BrowserAction {

	/**
	 * The last chosen version, written by WhatsNewSelectionDialog.apply and used to preselect it
	 * on the next showing.
	 */
	ModelLocator association;

	public WhatsNewAction(BrowserController c, HandledAction a) {
		super(c, a, 1);
	}

	@Override
	protected boolean isAvailable() {
		return super.isAvailable() && controller.getProject().getModel() != null;
	}

	@Override
	protected void perform() {
		if (controller.getProject() instanceof ProjectFile) {

			ProjectFile pf = (ProjectFile) controller.getProject();

			if (pf.getSnapshotLocator() == null) {
				if (new MessageDialogs("Project not associated",
						controller.getApplication().getFrame()).confirm("<html>The <b>What's new?</b> feature is only available for a <br>local project if it is <i>associated</i> with a repository project. <br><br>Would you like to associate now?"))
					startAssociation(pf, null);
			}

			else {
				// this will open our repo open dialog...
				startAssociation(pf, pf.getSnapshotLocator());
			}
		}

		else {
			Snapshot selectedProject = (Snapshot) controller.getProject();
			// A series holding only this snapshot has a count of 1, so there is no other version
			// to compare with.
			if (selectedProject.getProject().getSnapshotCount() < 2) {
				getDialogs()
						.showInfo(
								"The version history for this project is not available.\n\nPlease publish at least one older (or newer!) version of this code-base.");
			}

			else
				chooseVersion(selectedProject, null);
		}
	}

	/**
	 * focus is a SnapshotSeries from AssociationOpener or the open Snapshot; cancelListener is
	 * null unless cancelling should restart the association.
	 */
	void chooseVersion(Object focus, ActionListener cancelListener) {
		SnapshotComparePanel pnl = new WhatsNewSelectionDialog(this,
				cancelListener);
		SettingsDialog dlg = new SettingsDialog(controller.getApplication()
				.getFrame(), pnl);
		dlg.load(focus);
		// check model against selected snapshot...
		if (!dlg.isCancelled() && pnl.getSelectedSnapshot() != null)
			if (prepareComparison(pnl.getSelectedSnapshot()))
				controller.compareProject(pnl.getSelectedSnapshot());
	}

	/**
	 * There are three cases. An overview-mode current project marks the snapshot dirty. Otherwise
	 * a detail snapshot is marked clean. In the remaining case the user is told how to switch to
	 * overview mode, and false is returned so no comparison starts.
	 */
	private boolean prepareComparison(Snapshot snapshot) {
		boolean ok = true;
		if (controller.getProject().isOverviewMode())
			snapshot.setDirty(true);

		else if (snapshot.isDetail())
			snapshot.setDirty(false);

		else {
			MessageDialogs dm = new MessageDialogs("What's new?", controller
					.getApplication().getFrame());

			String comparedHint = (controller.getProject() instanceof Snapshot)
					? "re-open the current snapshot in overview mode."
					: "set granularity=overview in your project properties.";

			dm
					.showInfo("<html>Structural differencing is not available because the selected version "
							+ "<br>is only available in overview mode. To perform this comparison, you "
							+ "<br>will first need to " + comparedHint);
			ok = false;
		}

		return ok;
	}

	/**
	 * With no focus the associate action runs first. If the project has a locator once that
	 * returns, its repository is opened; otherwise the flow ends.
	 */
	void startAssociation(ProjectFile pf, ModelLocator focus) {
		if (focus == null) {
			// let the user choose the association first
			controller.getWorkspace().getActions().get("associate")
					.actionPerformed(null);
		}

		if (pf.getSnapshotLocator() != null) {
			new AssociationOpener(this, pf).start();
		}
	}

}
