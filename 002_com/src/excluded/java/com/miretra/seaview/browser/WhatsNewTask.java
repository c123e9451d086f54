/*
 * Runs a snapshot comparison as a cancellable task and then, on the event thread, refreshes the
 * browser and explains the highlighting to the user. execute returns at once without a project or
 * current model; otherwise it runs the comparison, records the snapshot as the compared project,
 * and queues the finishing step.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.Snapshot;
import com.miretra.util.ColorParser;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.feedback.FeedbackColors;

class WhatsNewTask extends CancellableThread {

	final Snapshot snapshot;

	final BrowserController controller;

	WhatsNewTask(BrowserController controller, Snapshot snapshot) {
		super();
		this.controller = controller;
		this.snapshot = snapshot;
	}

	@Override
	protected void execute() {

		if (controller.project == null || controller.project.getCurrentModel() == null) {
			return;
		}

		CompareSnapshotTask comparisonTask = new CompareSnapshotTask(controller, controller.project, snapshot);
		controller.getWorkspace().getTaskProgressPanel().runTask(comparisonTask);

		// Set only after runTask returns, so a comparison that throws leaves the previous value; a
		// null snapshot stores null.
		controller.comparedProject = snapshot;

		EdtUtils.runOnEdt(new ComparisonFinishedRunnable(this));
	}

	final void showWhatsNew() {
		// The highlight color in the message is the first entry of the purple palette, turned into
		// hex.
		final String highCode = ColorParser.toHex(FeedbackColors.purplePalette[0]);

			String text = "<html>"
					+ "This feature performs structural difference to highlight what is new in the current model compared to " + snapshot.getRelativePath() + "<br><br>" 
					+ "New items and new dependencies are " + "highlighted <b><font color="+highCode+">like this</font></b>. Items "
					+ "that contain new items are highlighted <font color="+highCode+">like this</font><br><br>"
					+ "Use the <b>Design changes</b> notable in the Composition perspective to get a list of all " + "the places where new <br>high-level dependencies have been added.<br><br>"
					+ "When you are finished, select the menu item <b>Project/Clear</b> to remove the highlights";

			// The message is skipped once the user has dismissed it; that choice is kept in the
			// application options under msg-comparison-info.
			new MessageDialogs("What's new?", controller.getApplication()
					.getFrame())
					.showUnlessDismissed(
							text, controller.application.getOptions(), "msg-comparison-info");
	}

}
