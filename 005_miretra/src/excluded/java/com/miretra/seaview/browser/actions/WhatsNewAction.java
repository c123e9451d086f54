/*
 * Starts a structural comparison between the current model and another published snapshot. For a
 * local project it first makes sure an association exists, then an AssociationOpener thread opens
 * the associated repository and the snapshot chooser is shown for the depot found there. For a
 * repository snapshot the chooser is shown directly once the depot holds at least two snapshots.
 * showComparison reads the pick after setData returns, prepareSnapshot matches the pick's lite or
 * detailed view to the current model, and only then is compareWith called.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.Association;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.OpenedRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.seaview.panels.SnapshotPanel;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.dialogs.ActionDialog;
import com.miretra.widgets.windows.MessageDialog;
import com.miretra.util.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class WhatsNewAction extends Refreshable {

	/**
	 * Shared across invocations: SnapshotChooser.onConfirm sets it and indexOf reads it, so a
	 * later chooser can preselect the last pick.
	 */
	private Association chosenAssociation;

	public WhatsNewAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 1);
	}

	@Override
	protected boolean canPerform() {
		// The action also needs the current model to have non-null modules.
		return super.canPerform() &&
				browser.getCurrentModel().getModules() != null;
	}

	@Override
	protected void perform() {

		if (browser.getCurrentModel() instanceof FileBackedProject) {

			FileBackedProject p = (FileBackedProject) browser.getCurrentModel();

			if (p.getAssociation() == null) {

				MessageDialog mDialog = new MessageDialog("Project not associated", browser.getApp().getFrame());

				// Declining ends the action with no further effect.
				if (mDialog.confirm("<html>The <b>What's new?</b> feature is only available for a <br>local project if it is <i>associated</i> with a repository project. <br><br>Would you like to associate now?")) {

					// A null association makes ensureAssociated run the associate action before
					// trying to open anything.
					ensureAssociated(p, null);
					// will continue with comparison if user completes and OKs the associate action
				}

			} else {
				ensureAssociated(p, p.getAssociation());
			}
		} else {

			Snapshot current = (Snapshot) browser.getCurrentModel();

			// A depot holding one snapshot gets the message; two or more open the chooser.
			if (current.getDepot().getNumSnapshots() < 2) {

				getMessages().inform("<html><b>The version history for this project is not available."
						+ "\n\nPlease publish at least one older (or newer!) version of this code-base.");

			} else {
				// Here the state is the Snapshot itself, with no listener because there is no
				// association to repair.
				showComparison(current, null);
			}

		}

	}

	/**
	 * 
	 * @param state either a Snapshot (if repository model) or a Depot (from
	 *            association)
	 */
	private void showComparison(Object state, ActionListener associateListener) {

		SnapshotPanel snapshotChoice = new SnapshotChooser(associateListener);

		ActionDialog dialog = new ActionDialog(browser.getApp().getFrame(), snapshotChoice);

		dialog.setData(state);

		// Both a confirmed dialog and a non-null pick are required before any comparison.
		if (!dialog.isCancelled() && snapshotChoice.getChosenSnapshot() != null) {

			if (prepareSnapshot(snapshotChoice.getChosenSnapshot())) {
				browser.compareWith(snapshotChoice.getChosenSnapshot());
			}

		}

	}

	/**
	 * @return false if we don't have data of sufficient depth to perform
	 *         structural diff
	 */
	private boolean prepareSnapshot(Snapshot newer) {

		// A lite current model gives a lite pick and true. A full current model with a detailed
		// pick gives a full pick and true. A full current model with a pick lacking detail shows
		// advice and returns false.
		if (browser.getCurrentModel().isLiteView()) { // inspect current surface model
			newer.setLiteView(true);
			return true;
		} else { // regular mode

			// inspect old snapshot
			if (newer.hasDetail()) {
				newer.setLiteView(false);
				return true;
			} else {

				MessageDialog mDialog = new MessageDialog("What's new?", browser.getApp().getFrame());

				// The advice depends on whether the current model is a snapshot or a local
				// project.
				String action = (browser.getCurrentModel() instanceof Snapshot ? "re-open the current snapshot in overview mode."
						: "set granularity=overview in your project properties.");

				mDialog.inform("<html>Structural differencing is not available because the selected version <br>"
						+ "is only available in overview mode. To perform this comparison, you <br>"
						+ "will first need to " + action);

				return false;
			}

		}

	}

	/**
	 * Only used when performing the comparison on an associated project.
	 */
	private void ensureAssociated(FileBackedProject p, Association association) {

		// Runs whatever action is registered under "associate", passing a null event. The check
		// below then sees the project's association as it stands when that call returns.
		if (association == null) {
			// if association not valid, set it again
			browser.getContext().getActionMap().get("associate").actionPerformed(null);
		}

		// If the user cancelled or cleared the association, nothing more happens.
		if (p.getAssociation() != null) {
			// kick off RepositoryOpener
			(new AssociationOpener(p)).start();
		}

	}

	private class SnapshotChooser extends SnapshotPanel {

		SnapshotChooser(ActionListener associateListener) {
			super(browser.getProjectViewer(), associateListener);
		}

		@Override
		public String getTitle() {
			return "What's new";
		}

		@Override
		public String getDescription() {

			Resources.load(ColorPalette.ENTRIES[0]);

			String s = "Please select an older version of your project from the list below and confirm with OK.<br><br>See the \"how XS changed\" column in the XS perspective to see which items got more or less complex.(Not supported for snapshots published with older versions).<br><br>"
					+



					"<b>" + Branding.getBrand().getAppName() + "</b> will then perform a full structural comparison between your current model and the "
					+ "selected version, and highlight all new items and dependencies. This allows you to quickly focus "
					+ "in on significant change and e.g. identify any areas where the structure is degrading.";

			return s;

		}

		@Override
		public boolean onConfirm(Object value) {
			// Records the pick as an Association before delegating, for indexOf in later choosers.
			chosenAssociation = new Association(getChosenSnapshot());
			return super.onConfirm(value);
		}

		@Override
		protected int indexOf(Depot depot) {

			// When the remembered association names this depot, the first snapshot whose label
			// equals getProjectName() is selected; otherwise the superclass decides.
			if (chosenAssociation != null && depot.getName().equals(chosenAssociation.projectName)) {

				for (int i = 0; i < snapshots.size(); i++) {
					if (((Snapshot) snapshots.get(i)).getLabel().equals(chosenAssociation.getProjectName())) {
						return i;
					}
				}

			}

			return super.indexOf(depot);
		}
	}

	/**
	 * Opens the associated repository off the EDT. On success it shows the chooser for the found
	 * depot, with itself as the listener. Both failure callbacks, after a confirmation, and the
	 * listener call ensureAssociated with null, which re-runs the associate action and then opens
	 * again.
	 */
	private class AssociationOpener extends RepositoryOpener implements ActionListener {

		final FileBackedProject project;

		AssociationOpener(FileBackedProject p) {
			super(browser, p.getAssociation());
			this.project = p;
		}

		@Override
		protected void onOpened(OpenedRepository repo, Depot depot) {
			// Association successfully tested, and depot found
			showComparison(depot, this);
		}

		@Override
		protected void onMissingProject(OpenedRepository repo, String project) {

			String message = "<html>Bad association: project '" + project + "' not found<br><br>"
					+ "Continue anyway?";

			if (getMessages().confirm(message)) {
				ensureAssociated(this.project, null);
			}

		}

		@Override
		protected void onOpenFailed(OpenSourceRepository repo, Exception e1) {

			String message = "<html>Bad association: failed to open the repository at " + repo.getName() + ".<br><br>"
					+ "Would you like to change the association and continue?";

			if (getMessages().confirm(message)) {
				ensureAssociated(project, null);
			}

		}

		/**
		 * Fired by the chooser to redo the association and restart the open.
		 */
		public void actionPerformed(ActionEvent e) {
			// recovering from a broken association
			ensureAssociated(this.project, null);
		}

	}
}
