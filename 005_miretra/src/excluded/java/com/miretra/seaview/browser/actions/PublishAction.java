/*
 * Publishes the current local project to a repository once the publisher license check passes.
 * publish refuses if any items are hidden, fills a RepositoryCommit's publication from the browser
 * state and then branches. With an association, a PublishOpener thread first opens and verifies
 * the associated repository; without one, a two-page ListDialog asks for the repository project
 * and the publish settings. Both paths end in showPublishDialog, which starts a PublishThread on
 * confirmation. That thread runs the commit through the context executor and reports back on the
 * EDT, offering to associate the project with the publish target when that differs from its
 * current association.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.foundation.layering.Layering;
import com.miretra.seaview.Association;
import com.miretra.seaview.Depot;
import com.miretra.seaview.FileBackedProject;
import com.miretra.seaview.OpenSourceRepository;
import com.miretra.seaview.OpenedRepository;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.Refreshable;
import com.miretra.seaview.pages.publishing.RepositoryCommit;
import com.miretra.util.job.CancelledException;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.xml.XmlStateException;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.actions.ActionHost;
import com.miretra.widgets.dialogs.ActionDialog;
import com.miretra.widgets.dialogs.DataDialog;
import com.miretra.widgets.dialogs.ListDialog;
import com.miretra.widgets.windows.MessageDialog;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class PublishAction extends Refreshable {

	public PublishAction(ProjectBrowser hv, ActionHost parent) {
		super(hv, parent, 3);
	}

	@Override
	public void perform() {
		if (browser.checkPublisherLicense()) {

			FileBackedProject p = (FileBackedProject) browser.getCurrentModel();
			// The project's association picks the path inside publish; null leads to the prompting
			// dialog.
			publish(p, p.getAssociation());

		}
	}

	private void publish(FileBackedProject p, Association associationToUse) {

		// Checked before anything is built, so a refused publish creates no commit and no dialog.
		if (browser.getCurrentModel() != null && browser.getCurrentModel().hasHiddenItems(false)) { //has hidden things
			getMessages().inform(
					"Cannot publish because some items are hidden."
							+ "\nPlease unhide all to proceed.");
			return;
		}

		// create a publication and populate it
		RepositoryCommit rp = new RepositoryCommit(browser.getApp());
		rp.getPublication().setWorkspace(browser.getContext().getWorkspace());
		rp.getPublication().setProject(browser.getCurrentModel());
		rp.getPublication().setModules(browser.getCurrentModel().getModules());

		// The model's filter is copied only when the codemap is non-empty; otherwise the
		// publication keeps whatever filter it started with.
		if (!browser.getCodemapHandler().getCodemap().isEmpty()) {
			rp.getPublication().setFilter(browser.getCurrentModel().getFilter());
		}
		// The collaboration view's context is passed both as the layering, through a cast that
		// fails if it is not a Layering, and as the context.
		rp.getPublication().setLayering((Layering) browser.getCollaborationView().getContext());

		rp.getPublication().setContext(browser.getCollaborationView().getContext());
		rp.getPublication().setCodemap(browser.getCodemapHandler().getCodemap());

		// Both PublishOpener failure callbacks and its listener call publish(p, null), which lands
		// in the else branch below.
		if (associationToUse != null) {
			// Association found, now open it

			new PublishOpener(p, rp).start();
		} else {
			// No association: ask for the repository project first, then the publish settings

			List forms = new ArrayList();

			// CreateProjectPanel comes first and PublishPanel second, the latter with no listener
			// because there is no association to repair.
			forms.add(new CreateProjectPanel(browser, p));
			forms.add(new PublishPanel(browser, null));

			ListDialog dialog = new ListDialog(browser.getApp().getFrame(), forms, false);
			dialog.setTitle("Publish");
			showPublishDialog(dialog, rp);
		}

	}

	private void showPublishDialog(DataDialog dialog, RepositoryCommit rp) {

		// The same rp given to the dialog as data is the object PublishThread later executes.
		dialog.setData(rp);

		if (!dialog.isCancelled()) {

			// go ahead and publish

			new PublishThread(rp).start();
		}
	}

	private class PublishThread extends CancellableThread {

		final RepositoryCommit publication;

		PublishThread(RepositoryCommit publication) {
			this.publication = publication;
		}

		@Override
		protected void execute() {

			try {

				// Runs on this background thread. A user cancel surfaces as CancelledException and
				// is ignored below.
				browser.getContext().getExecutor().execute(publication);

				// The follow-up dialogs are posted to the EDT because this code runs off it.
				SwingTasks.runOnEdt(new Runnable() {
					public void run() {

						MessageDialog mDialog = new MessageDialog("Publish", browser.getApp().getFrame());

						try {
							// check project state

							FileBackedProject project = (FileBackedProject) publication.getPublication().getProject(true);
							OpenSourceRepository osr = new OpenSourceRepository(publication.getPublication().getRepository(true).getUrl());
							Association association = new Association(osr, publication.getProjectName());

							// The association derived from the publish target is compared with the
							// project's current one; the user is offered to store it only when
							// they differ, and otherwise sees a plain completion message.
							if (!association.equals(project.getAssociation())) { //recommend association

								if (mDialog.confirm("<html>Publish complete.<br><br>Would you like to <i>associate</i> your local project with the repository <br>project "
										+ association
										+ "?<br><br>"
										+ "That way, whenever you want to publish, we'll know which repository <br>"
										+ "project you want to publish to. <br><br>"
										+ "<b>Note:</b> Association also opens the door to other version-related <br>"
										+ "features such as structural differencing (menu <b>Model/What's new?</b>)")) {
									project.setAssociation(association);
								}
							} else {
								mDialog.inform("Publish complete.");
							}
						} catch (XmlStateException xe) {
							HeadwayLogger.info("Unexpected state error in PublishThread. Not critical...");
							mDialog.inform("Publish complete.");
						}
					}
				});

			} catch (CancelledException ce) {
				// cancelled by the user: nothing to report
			} catch (final Exception ex) {

				// Any other failure is reported through the application's error reporter on the
				// EDT.
				SwingTasks.runOnEdt(new Runnable() {
					public void run() {
						browser.getApp().getErrors().reportError("An error occurred during publishing", ex);
					}

				});

			}

		}

	}

	/**
	 * Verifies the stored association before the publish dialog opens. When the project or
	 * repository is missing, the user is asked whether to continue, and a yes restarts publish
	 * with a null association. The same restart happens when the PublishPanel fires this listener.
	 */
	private class PublishOpener extends RepositoryOpener implements ActionListener {

		final RepositoryCommit publication;
		final FileBackedProject project;

		PublishOpener(FileBackedProject p, RepositoryCommit publication) {
			super(browser, p.getAssociation());
			this.publication = publication;
			this.project = p;
		}

		@Override
		protected void onMissingProject(OpenedRepository repo, String project) {

			String message = "<html>Bad association: project '" + project + "' not found<br><br>"
					+ "Continue anyway?";

			if (getMessages().confirm(message)) {
				// this.project names the field, since the String parameter project shadows it.
				publish(this.project, null);
			}

		}

		@Override
		protected void onOpenFailed(OpenSourceRepository repo, Exception e1) {

			String message = "<html>Bad association: failed to open the repository at " + repo.getName() + ".<br><br>"
					+ "Continue anyway?";

			if (getMessages().confirm(message)) {
				publish(project, null);
			}

		}

		@Override
		protected void onOpened(OpenedRepository repo, Depot depot) {

			SwingTasks.setBusy(true);

			// set the opened repository and depot on the commit and continue

			publication.getPublication().setRepository(repo);
			// Stores the verified depot's name on the commit together with the opened repository,
			// so the publish targets what was found.
			publication.setDepotName(depot.getName());

			// Passes this as the listener, letting the panel trigger actionPerformed to recover
			// from a broken association.
			PublishPanel first = new PublishPanel(browser, this);

			first.setData(publication);

			ActionDialog dialog = new ActionDialog(browser.getApp().getFrame(), first, false);
			dialog.setTitle("Publish");

			showPublishDialog(dialog, publication);

		}

		public void actionPerformed(ActionEvent e) {
			// recovering from a broken association
			publish(project, null);
		}

	}
}
