/*
 * Lets the user export from the browser, either through the image saver's export prompt or its
 * default export, and runs the chosen source in an ExportTask built around this action. Before the
 * task starts, an image source larger than a limit read from the preferences needs the user's
 * confirmation. The action is also a task listener: on failure it queues an ExportErrorTask on the
 * Swing event thread to show the error, and it ignores every other task event.
 */
package com.miretra.seaview.browser.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.job.Task;
import com.miretra.util.job.TaskListener;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.export.ExportSource;
import com.miretra.widgets.export.ImageInfo;
import com.miretra.widgets.export.ImageSaver;
import com.miretra.widgets.export.ImageSource;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class ExportImageAction extends BoundActionHandler implements TaskListener {

	public final BrowserController controller;
	public final ImageSaver imageSaver;

	/**
	 * Largest image size that exports without asking, read from the "max-image-export-size" entry
	 * of the "thresholds" preference section, defaulting to 24000000.
	 */
	private final long threshold;

	public ExportImageAction(BrowserController controller) {
		this(controller, controller.getApplication().getActionFactory().createAction("Export...", "export.gif"));
	}

	public ExportImageAction(BrowserController controller, HandledAction handler) {
		super(handler);

		this.controller = controller;

		this.imageSaver = new ImageSaver();
		this.imageSaver.setParent(controller.getApplication().getFrame());

		threshold = controller.getApplication().getPreferences().getSection("thresholds")
			.getLong("max-image-export-size", 24000000);
	}

	public void execute(Action act) {
		save(this.imageSaver.promptForExport());
	}

	public void export() {
		save(this.imageSaver.getDefaultExport());
	}

	/**
	 * A null source or a declined size confirmation starts no task.
	 */
	private void save(ExportSource node) {
		if (node != null && confirmSize(node))
			new ExportTask(this, node).start();
	}

	/**
	 * Returns true for sources that are not images and for images at or below the threshold; only
	 * a strictly larger size asks the user. With the default of 24000000, a size of 24000000
	 * exports without asking, while 24000001 shows the dialog and the user's answer becomes the
	 * result.
	 */
	private boolean confirmSize(ExportSource node) {
		boolean result = true;

		if (node instanceof ImageSource) {
			long size = ((ImageSource) node).getSize();
			if (size > threshold) {
				HeadwayLogger.info("Size is " + size + " and threshold is " + threshold);
				MessageDialogs dialog = new MessageDialogs("Large image", controller
					.getApplication().getFrame());

				String message = "<html>You are attempting to save a large image. "
					+ "<br>This is an expensive operation and you may encounter memory "
					+ "problems. Continue anyway?";

				// The source info is cast to ImageInfo, so an image source reaching this point
				// must carry ImageInfo; a null tip leaves the message without the tip paragraph.
				String tip = ((ImageInfo) node.info).getTip();
				if (tip != null)
					message += "<br><br><b>Tip: </b>" + tip;

				result = dialog.confirm(message);
			}
		}

		return result;
	}

	public void taskStarted(Task task) {
	}

	public void taskMessage(Task task, String message) {
	}

	/**
	 * The dialog is deferred to the Swing event thread through invokeLater, since this callback is
	 * not assumed to run on it.
	 */
	public void taskFailed(Task task, Throwable th) {
		SwingUtilities.invokeLater(new ExportErrorTask(this, th));
	}

	public void taskCancelled(Task task) {
	}

	public void taskCompleted(Task task) {
	}

}
