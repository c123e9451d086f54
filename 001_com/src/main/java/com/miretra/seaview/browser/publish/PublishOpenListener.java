/*
 * Handles the outcome of opening the local project's associated depot. On success it records the
 * repository and depot name in the job, shows a single options panel, and hands over to
 * runPublishDialog. When the depot is missing or the repository fails to open, the user may
 * continue, which reruns publishProject without a depot and so shows the full wizard. As the
 * ActionListener given to PublishOptionsPanel, actionPerformed takes that same fallback.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.seaview.Depot;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.wizard.SinglePanelWizardDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PublishOpenListener extends RepositoryOpener implements ActionListener {

	final PublishJob publishInfo;

	final PublishAction2 owner;

	final LocalProject project;

	PublishOpenListener(PublishAction2 owner, LocalProject project,
			PublishJob publishInfo) {
		super(owner.browserController, project.getAssociate());
		this.owner = owner;
		this.publishInfo = publishInfo;
		this.project = project;
	}
	
	@Override
	protected void onDepotOpened(Repository repository, Depot depot) {
		
		SwingInvoker.checkEventThread(true);
		publishInfo.getPublishModel().setRepository(repository);
		publishInfo.setTargetDepot(depot.getName());
		
		PublishOptionsPanel panel = new PublishOptionsPanel(owner.browserController, this);
		// init runs after the repository and depot name are set, so the panel starts from them.
		panel.init(publishInfo);

		/*
		 * Set up and run the wizard...
		 */
		SinglePanelWizardDialog dialog = new SinglePanelWizardDialog(
				owner.browserController.getApplication().getFrame(), panel,
				false);
		dialog.setTitle("Publish");

		owner.runPublishDialog(dialog, publishInfo);
	}

	@Override
	protected void onDepotNotFound(Repository repository,
			String project2) {
		String message = "<html>Bad association: project '" + project2
				+ "' not found<br><br>Continue anyway?";
		if (owner.createMessageDialog().confirm(message)) {
			// A null depot sends publishProject to the wizard branch, so no second open is
			// attempted.
			owner.publishProject(project, null);
		}
	}

	@Override
	protected void onOpenFailed(RepositoryProxy repositoryProxy,
			Exception e) {
		String message = "<html>Bad association: failed to open the repository at "
				+ repositoryProxy.getDisplayName() + ".<br><br>Continue anyway?";
		if (owner.createMessageDialog().confirm(message)) {
			owner.publishProject(project, null);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.publishProject(project, null);
	}

}
