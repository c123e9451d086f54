/*
 * Button action labelled "Activate ..." that swaps the trial handler's dialog content for a new
 * activation panel and retitles it; invalidate and repaint redraw the open dialog.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActivateAction extends AbstractAction {
	
	final TrialGuideHandler trialHandler;

	ActivateAction( TrialGuideHandler trialHandler) {
		this.trialHandler = trialHandler;
		
		putValue( NAME, "Activate ...");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		trialHandler.dialog.setContentPane( trialHandler.createActivatePanel());			
		trialHandler.dialog.setTitle( Branding.getBrand().getAppName()+": Activate...");
		trialHandler.dialog.invalidate();
		trialHandler.dialog.repaint();
	}
}
