/*
 * Reports a finished publish on the EDT. A locator is built from the repository the job published
 * to and the depot name. If it differs from the project's current association, the user is offered
 * to associate the project with it; otherwise a plain completion message is shown.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelLocator;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.util.xml.MissingParameterException;
import com.miretra.widgets.dialogs.MessageDialogs;

class PublishCompleteRunnable implements Runnable {
	final PublishTask task;

	PublishCompleteRunnable(PublishTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		MessageDialogs dm = new MessageDialogs("Publish", task.owner.controller
				.getApplication().getFrame());
		try {
			ProjectFile pf = (ProjectFile) task.publishState.getPublishResult()
					.getProjectFile(true);
			RepositoryLocation rl = new RepositoryLocation(
					task.publishState.getPublishResult().getRepositoryInfo(true).getLocation());
			ModelLocator l = new ModelLocator(rl, task.publishState.getDepot());
			// Equal locators mean the project is already associated with this repository project,
			// so there is nothing to offer.
			if (!l.equals(pf.getSnapshotLocator())) {
				if (dm
						.confirm(new StringBuilder(
								"<html>Publish complete.<br><br>Would you like to <i>associate</i> your local project with the repository <br>project ").append(
								l).append("?<br><br>").append(
								"That way, whenever you want to publish, we'll know which repository <br>")
								.append("project you want to publish to. <br><br>").append(
										"<b>Note:</b> Association also opens the door to other version-related <br>")
								.append(
										"features such as structural differencing (menu <b>Project/What's new?</b>)")
								.toString()))
					pf.loadModel(l);
			}

			else
				dm.showInfo(
					"Publish complete.");
		}

		catch (MissingParameterException x) {
			// A missing parameter in the publish result only skips the association offer; the
			// publish is still reported as complete.
			HeadwayLogger.info("Unexpected state error in PublishThread. Not critical...");

			dm
					.showInfo(
						"Publish complete.");
		}
	}
}
