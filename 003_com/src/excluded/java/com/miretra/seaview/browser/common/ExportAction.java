/*
 * Runs the browser's export command. A settings dialog or a clipboard export yields an ExportJob,
 * and image jobs over a size limit need the user's confirmation. The job then runs on a background
 * ExportTask that calls the context's export service. This object is the task host, so failures
 * come back to threadFailed, which shows an error dialog on the Swing event thread.
 */
package com.miretra.seaview.browser.common;

import com.miretra.util.tasks.BackgroundTask;
import com.miretra.util.tasks.TaskHost;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.export.ExportJob;
import com.miretra.widgets.export.ExportSettings;
import com.miretra.widgets.export.ImageExportJob;
import com.miretra.widgets.export.ImageExporter;
import com.miretra.widgets.ui.Messages;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Handler for the 'Export...' action.
 */
public class ExportAction extends BoundActionHandler implements TaskHost {

	public final ProjectBrowser browser;
	
	/** The export settings dialog */
	public final ExportSettings exportDialog;
	
	public ExportAction (ProjectBrowser browser) {
		super(new BoundAction("Export..."));
		this.browser = browser;
		
		this.exportDialog = new ExportSettings();
		this.exportDialog.setOwner(browser.getFrame().getWindow());
        // The limit is read from the thresholds preference section, with a default of 24000000,
        // and is compared with ImageExportJob.getArea.
        maxImageSize = browser.getFrame().getPreferences().getSection("thresholds").getLong("max-image-export-size", 24000000);

 	}
	
	@Override
	public void handle (Action action) {
		ExportJob job = this.exportDialog.showExportDialog();
		exportImage(job);
	}

 	public void onExportSelected() {
 		ExportJob job = this.exportDialog.exportToClipboard();
 		exportImage(job);
 	}

	private void exportImage (ExportJob job) {
		// A null job ends here without exporting.
		if (job == null) {
 			return;
 		}
 		if (confirmLargeImage(job)) {
            new ExportTask(job).start();
        }
	}

	/**
	 * Asks the user to confirm the export of an image larger than the threshold.
	 */
	private boolean confirmLargeImage(ExportJob job) {
	
		boolean okToProceed = true;
		// Only image jobs are checked and all other jobs proceed. The test is strict, so with the
		// default limit an area of exactly 24000000 passes while 30000000 asks the user.
		if (job instanceof ImageExportJob) {
		    long imageArea = ((ImageExportJob)job).getArea();
			if (imageArea > this.maxImageSize) {
				System.out.println("Size is " + imageArea + " and threshold is " + this.maxImageSize);
				
				Messages msgOwner = new Messages("Large image", this.browser.getFrame().getWindow());
			    String msgText = "<html>You are attempting to save a large image. <br>This is an expensive operation and you may encounter memory problems. Continue anyway?";
				// Image jobs are expected to carry an ImageExporter. Its encoding text, when
				// non-null, is appended to the message as a tip.
				String tip = ((ImageExporter)job.exporter).getEncoding();
				if (tip != null) {
				    msgText += "<br><br><b>Tip: </b>" + tip;
				}
				okToProceed =  msgOwner.confirmYesNo(msgText);
			}
		}
		return okToProceed;
	}
	
	/**
	 * If the image size is larger than this limit the user will be asked to confirm the export
	 */
	private final long maxImageSize;
	
	private class ExportTask extends BackgroundTask {

        final ExportJob image;
        ExportTask (ExportJob image) {
            // Registers the outer action as host so that its thread callbacks receive this task's
            // outcome.
            super(ExportAction.this);
            this.image = image;
        }
        @Override
        protected void execute() throws Exception {
            ExportAction.this.browser.getContext().getExportService().export(this.image);
        }
		
	}

	public void threadCancelled(BackgroundTask task) {
		
	}

	public void threadCompleted(BackgroundTask task) {
		
	}

	public void threadFailed(BackgroundTask task, final Throwable error) {
		
		// The error is captured as final and the dialog is posted onto the Swing event thread with
		// invokeLater.
		SwingUtilities.invokeLater (new BackgroundTask(){
		    
			@Override
			protected void execute() {
				Messages msgOwner = new Messages("Export error", ExportAction.this.browser.getFrame().getWindow());
		        msgOwner.showErrorWithCause("An error occurred during the export operation", error);
				
			}
			
		});
		
	}

	public void threadMessage(BackgroundTask task, String message) {
		
	}

	public void threadStarted(BackgroundTask task) {
		
	}
}
