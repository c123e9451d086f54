/*
 * Runs on the event thread and builds the evaluation dialog, storing it in the handler's dialog
 * field, where the actions reach it later. For an expired license it shows the expired panel and
 * exits when closed. For a trial license it shows the trial panel. Otherwise it shows the license
 * dialog and exits with status 1.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;

import javax.swing.WindowConstants;

class DialogBuilder implements Runnable {
	
	final ShowDialogTask task;

	DialogBuilder(ShowDialogTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		
		task.handler.dialog = new ActivationDialog( task.handler, task.handler.owner.getFrame(), true);
		task.handler.dialog.setTitle( Branding.getBrand().getAppName()+": Evaluation");
		
		if ( task.handler.license.isExpired( task.handler.getFeatureName())) {			
			task.handler.dialog.setContentPane( task.handler.createExpiredPanel());			
			task.handler.dialog.setTitle( Branding.getBrand().getAppName()+": Evaluation expired");
			// Closing the expired dialog ends the process with status 1.
			task.handler.dialog.addWindowListener( new ExitOnCloseListener( this));
		} else if ( task.handler.license.isTrial( task.handler.getFeatureName()))			
			task.handler.dialog.setContentPane( task.handler.createTrialPanel());
		else {			
			new AboutWindowlet( task.handler.owner, task.handler.browser).showLicenseDialog( task.handler.license, task.handler.getFeatureName(), true);
    		System.exit( 1);
		}			
		
		task.handler.dialog.setSize(450, 360);
		task.handler.dialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
		task.handler.dialog.setResizable( false);			
		task.handler.dialog.setLocationRelativeTo( task.handler.owner.getFrame());
		
		// Later hiding of this dialog passes through ActivationDialog.setVisible, which installs
		// or checks the license first.
		task.handler.dialog.setVisible( true);
	}

}
