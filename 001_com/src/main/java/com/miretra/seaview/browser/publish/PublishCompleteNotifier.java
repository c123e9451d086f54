/*
 * Reports a finished publish on the event thread and may offer an association. It rebuilds a depot
 * reference from the published repository URL and target depot name. When that reference differs
 * from the local project's current associate, the user is asked whether to associate; otherwise a
 * plain completion message is shown.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.xml.MissingParameterException;
import com.miretra.widgets.application.MessageDialog;

class PublishCompleteNotifier implements Runnable {

	final PublishThread task;

	PublishCompleteNotifier(PublishThread task) {
		this.task = task;
	}

	@Override
	public void run() {

		MessageDialog dialog = new MessageDialog("Publish", task.owner.browserController
				.getApplication().getFrame());

		try {
			LocalProject sourceProject = (LocalProject) task.publishInfo.getPublishModel()
					.getProvider(true);

			RepositoryProxy repository = new RepositoryProxy(task.publishInfo
					.getPublishModel().getRepository(true).getURL());
			DepotProxy targetProject = new DepotProxy(
					repository, task.publishInfo.getTargetDepot());
			// A project with no associate never equals the new reference, so the association
			// prompt appears.
			if (!targetProject.equals(sourceProject.getAssociate())) {

				String message = "<html>"
						+ "Publish complete.<br>"
						+ "<br>"
						+ "Would you like to <i>associate</i> your local project with the repository <br>"
						+ "project "
						+ targetProject
						+ "?<br>"
						+ "<br>"
						+ "That way, whenever you want to publish, we'll know which repository <br>"
						+ "project you want to publish to. <br>"
						+ "<br>"
						+ "<b>Note:</b> Association also opens the door to other version-related <br>"
						+ "features such as structural differencing (menu <b>Project/What's new?</b>)";

				if (dialog.confirm(message)) {
					// The association changes only if the user confirms.
					sourceProject.setAssociate(targetProject);
				}
			} else {
				dialog.showInfo("Publish complete.");
			}

		} catch (Exception e1) {
			// getRequired throws MissingParameterException without declaring it; others go on
			if (!(e1 instanceof MissingParameterException)) throw e1;

			// A missing parameter still ends with the completion message; only the association
			// offer is lost.
			HeadwayLogger
					.info("Unexpected state error in PublishThread. Not critical...");

			dialog.showInfo("Publish complete.");
		}

	}

}
