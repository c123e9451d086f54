/*
 * Publishes the current project's code model to a repository after a licence check. Publishing is
 * refused while any items are hidden. Otherwise a PublishJob is filled with the environment,
 * project, model, layering and proxy. An associated project opens its repository first through
 * PublishOpenTask. An unassociated one gets a two-page wizard that asks for the repository and
 * publish settings, and a confirmed dialog starts PublishTask in the background.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.browser.BrowserAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.wizard.BaseDialog;
import com.miretra.widgets.wizard.ListWizard;

import java.util.ArrayList;
import java.util.List;

/**
 * Action for publishing a new code model.
 */
public class PublishAction extends BrowserAction {

	public PublishAction(BrowserController c, HandledAction a) {
		super(c, a, 3);
	}

	@Override
	public void perform() {
		if (controller.checkPublisherLicense()) {
			// should be a project in this context...
			ProjectFile pf = ((ProjectFile) controller.getProject());
			// if the project is associated to a repository project,
			// publish there rather than ask which one.
			ModelLocator focus = pf.getSnapshotLocator();

			publish(pf, focus);
		}
	}

	/**
	 * Also called again by PublishOpenTask with a null focus, which forces the wizard path.
	 */
	void publish(ProjectFile pf, ModelLocator focus) {

		if (controller.getProject() != null && controller.getProject().hasHiddenItems(false))
			getDialogs()
					.showInfo(
						"Cannot publish because some items are hidden.\nPlease unhide all to proceed.");

		else {

			PublishJob job = new PublishJob(controller.getApplication());
			job.getPublishResult().setEnvironment(controller.getWorkspace().getEnvironment());
			job.getPublishResult().setProject(controller.getProject());
			job.getPublishResult().setModel(controller.getProject().getModel());
			if (!controller.getProxyFactory().getCurrent().isDefault())
				job.getPublishResult().setViewState(controller.getProject().getViewState());
			job.getPublishResult().setLayeringModel((LayeringModel) controller.getLayeringManager2().getModel());
			job.getPublishResult().setLayering(controller.getLayeringManager2().getModel());
			job.getPublishResult().setProxy(controller.getProxyFactory().getCurrent());

			if (focus != null)
				// open the associated repository first...
				new PublishOpenTask(this, pf, job).start();

			else
			{
				List pages = new ArrayList();
				pages.add(new RepositoryPanel(controller, pf));
				// The publish page gets a null listener here, whereas the association path passes
				// its open task.
				pages.add(new PublishPanel(controller, null));

				BaseDialog dlg = new ListWizard(controller.getApplication()
						.getFrame(), pages, false);
				dlg.setTitle("Publish");
				showPublishDialog(dlg, job);
			}
		}
	}

	/**
	 * Shared by the wizard path and PublishOpenTask. The cancel state is read after load returns,
	 * and only an uncancelled dialog starts the background publish.
	 */
	void showPublishDialog(BaseDialog dlg, PublishJob job) {
		dlg.load(job);

		if (!dlg.isCancelled()) {
			new PublishTask(this, job).start();
		}
	}

}
