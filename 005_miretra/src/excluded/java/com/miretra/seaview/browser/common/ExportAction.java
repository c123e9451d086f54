/*
 * Runs view exports chosen in an ExportChooser on a background CancellableThread. If a sized image
 * is above a threshold read from settings, it asks the user first. perform and exportImage both go
 * through runExport, which ignores a null selection, confirms large images, then starts an
 * ExportTask. The task's execute hands the selection to the browser context's exporter. The action
 * is the task's thread listener, and only a failure shows the user anything: an error dialog
 * posted to the Swing event thread.
 */
package com.miretra.seaview.browser.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.threads.ThreadListener;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.dialogs.MessageDialog;
import com.miretra.widgets.export.ExportChooser;
import com.miretra.widgets.export.ExportInfo;
import com.miretra.widgets.export.ExportSelection;
import com.miretra.widgets.export.SizedImageExport;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Action to export particular views
 * 
 */
public class ExportAction extends BoundActionHandler implements ThreadListener {

	public final ProjectBrowser browser;

	public final ExportChooser exportChooser;

	/**
	 * Max image size exported without confirmation
	 */
	private final long maxImageSize;

	/**
	 * build with a default action created using default name
	 */
	public ExportAction(ProjectBrowser host) {
		this(host, host.getApp().getActionFactory().createAction("Export...",
				"export.gif"));
	}

	public ExportAction(ProjectBrowser host, HandlerAction action) {
		super(action);

		this.browser = host;

		exportChooser = new ExportChooser();
		exportChooser.setOwner(host.getApp().getFrame());

		// Read from the thresholds settings section. When max-image-export-size is absent it
		// defaults to 24000000, and it is compared with SizedImageExport.getImageSize.
		maxImageSize = host.getApp()
				.getSettings().getSection(
						"thresholds").getLong("max-image-export-size",
						24000000);
	}

	@Override
	public void perform(Action action) {
		runExport(exportChooser.getSelection());
	}

	/**
	 * Export the current view as an image.
	 */
	public void exportImage() {
		runExport(exportChooser.getImage());
	}

	/**
	 * Useful when we already have a selected image
	 * 
	 * @param selection
	 *            export selection
	 */
	private void runExport(ExportSelection selection) {

		// A null selection starts no export and shows no dialog.
		if (selection != null) {
			if (confirmLargeImage(selection))
				new ExportTask(selection).start();
		}
	}

	private boolean confirmLargeImage(ExportSelection selection) {

		boolean okay = true;

		// Only sized image exports are checked; other selections export without asking. For
		// example, a size of 30000000 against the default 24000000 logs both values, opens the
		// dialog and exports only if the user confirms.
		if (selection instanceof SizedImageExport) {
			long images = ((SizedImageExport) selection).getImageSize();

			if (images > maxImageSize) {

				HeadwayLogger.info("Size is " + images + " and threshold is "
						+ maxImageSize);

				MessageDialog dialog = new MessageDialog("Large image",
						browser.getApp().getFrame());

				String msg = "<html>" + "You are attempting to save a large image. <br>"
						+ "This is an expensive operation and you may encounter memory problems. "
						+ "Continue anyway?";

				// Casts selection.info to ExportInfo; a tip is added to the HTML message only when
				// it is non-null.
				String tip = ((ExportInfo) selection.info).getTip();
				if (tip != null)
					msg += "<br><br><b>Tip: </b>" + tip;

				okay = dialog.confirm(msg);
			}
		}

		return okay;
	}

	public void threadCancelled(CancellableThread thread) {
	}

	public void threadCompleted(CancellableThread thread) {
	}

	public void threadFailed(CancellableThread thread, final Throwable cause) {
		// This runs on the export thread, so the dialog is built later on the Swing event thread;
		// the anonymous CancellableThread is the Runnable handed to invokeLater.
		SwingUtilities.invokeLater(new CancellableThread() {
			@Override
			protected void execute() {
				new MessageDialog("Export error",
						browser.getApp().getFrame()).showException(
						"An error occurred during the export operation", cause);
			}
		});
	}

	public void threadMessage(CancellableThread thread, String message) {
	}

	public void threadStarted(CancellableThread thread) {
	}

	/*
	 ************************************* Member classes
	 */

	private class ExportTask extends CancellableThread {

		final ExportSelection image;

		/**
		 * @param image
		 *            export selection
		 */
		ExportTask(ExportSelection image) {
			// Passes the enclosing action, a ThreadListener, to the thread, which is how
			// threadFailed can report export errors.
			super(ExportAction.this);
			this.image = image;
		}

		@Override
		protected void execute() throws Exception {
			browser.getContext().getExporter().export(image);
		}

	}
}
