/*
 * Task started by TrialGuideHandler.execute that queues a DialogBuilder on the Swing event thread,
 * where the dialog is built.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.job.Task;

import javax.swing.SwingUtilities;

class ShowDialogTask extends Task {

	final TrialGuideHandler handler;

	ShowDialogTask(TrialGuideHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {		
		// do it in the dispatch thread
        SwingUtilities.invokeLater( new DialogBuilder( this));
	}
}
