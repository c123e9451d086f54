/*
 * Runs view exports from a button. A task comes from ExportSettings through its dialog, directly,
 * or as an image for the clipboard. startExport runs it on an ExportTask thread, but image tasks
 * whose pixel count exceeds a configured threshold need the user's confirmation first. As the
 * thread's monitor, this class reacts only to errors, posting an ExportErrorTask to the event
 * thread.
 */
package com.miretra.seaview.browser.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.thread.CancellableThread;
import com.miretra.util.thread.ThreadMonitor;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.export.ExportSettings;
import com.miretra.widgets.export.ImageExportTask;
import com.miretra.widgets.export.ImageSource;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Export action; asks for confirmation before exporting very large images.
 */
public class ViewToggleControl extends ButtonAction implements ThreadMonitor {

	public final BrowserController controller;

	public final ExportSettings imageChooser;

	/**
	 * Pixel-count limit read from the "thresholds" options under "max-image-export-size", 24000000
	 * by default.
	 */
	private final long maxImageSize;

	public ViewToggleControl(BrowserController controller) {
		this(
				controller,
				controller.getApplication().getActionFactory().createAction("Export...",
						"export.gif"));
	}

	public ViewToggleControl(BrowserController controller,
			CommandAction commandAction) {

		super(commandAction);
		this.controller = controller;

		imageChooser = new ExportSettings();
		imageChooser.setFrame(controller.getApplication().getFrame());

		maxImageSize = controller.getApplication().getOptions()
				.getOptions("thresholds")
				.getLong("max-image-export-size", 24000000);
	}

	@Override
	public void performAction(Action action) {

		com.miretra.widgets.export.ExportTask arg = imageChooser.showDialogAndCreateTask();
		startExport(arg);

	}

	public void exportImage() {
		startExport(imageChooser.createTask());
	}

	/**
	 * Copies the view's image to the clipboard, through the first image exporter.
	 */
	public void copyToClipboard() {
		startExport(imageChooser.createImageTask());
	}

	private void startExport(com.miretra.widgets.export.ExportTask arg) {

		// A null task or a declined confirmation starts nothing.
		if (arg == null || !confirmLargeImage(arg)) {
			return;
		}

		new ExportTask(this, arg).start();
	}

	private boolean confirmLargeImage(com.miretra.widgets.export.ExportTask arg) {

		if (!(arg instanceof ImageExportTask)) {
			return true;
		}
		long size = ((ImageExportTask) arg).getPixelCount();
		// The test is strictly greater: with the default, 6000 by 4000 pixels is exactly 24000000
		// and exports without asking, while 6000 by 4001 prompts.
		if (size > maxImageSize) {

			HeadwayLogger.info("Size is " + size + " and threshold is "
					+ maxImageSize);

			MessageDialog msg = new MessageDialog("Large image", controller
					.getApplication().getFrame());

			String message = "<html>You are attempting to save a large image. "
					+ "<br>This is an expensive operation and you may encounter memory problems. Continue anyway?";

			// For an ImageExportTask the exporter is expected to be an ImageSource, and the cast
			// fails otherwise.
			ImageSource exporter = (ImageSource) arg.exporter;
			// The exporter's description, when present, is appended as a tip under the warning.
			String tip = exporter.getDescription();
			if (tip != null) {
				message += "<br><br><b>Tip: </b>" + tip;
			}

			return msg.confirm(message);
		}

		return true;
	}

	

	@Override
	public void onError(CancellableThread thread, Throwable e) {

		// onError may run on the export thread, so the dialog is deferred to the Swing event
		// thread.
		SwingUtilities.invokeLater(new ExportErrorTask(this, e));
	}

	/**
	 * Start, cancel, status messages and finish need no reaction here.
	 */
	@Override
	public void onStart(CancellableThread thread) {
	}

	@Override
	public void onCancel(CancellableThread thread) {
	}

	@Override
	public void onMessage(CancellableThread thread, String status) {
	}

	@Override
	public void onFinish(CancellableThread thread) {
	}
}
