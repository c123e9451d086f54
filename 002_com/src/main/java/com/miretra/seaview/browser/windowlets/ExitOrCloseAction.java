/*
 * Button action that hides and disposes the trial handler's dialog and, when built with
 * exitOnClick, then ends the process with status 0. The handler uses it for Continue, Exit and
 * Done.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExitOrCloseAction extends AbstractAction {
	
	private final boolean exitOnClick;
	final TrialGuideHandler trialHandler;

	ExitOrCloseAction(TrialGuideHandler trialHandler, String name, boolean exitOnClick) {
		this.trialHandler = trialHandler;
		
		putValue( NAME, name);
		
		this.exitOnClick = exitOnClick;
	}

	@Override
	public void actionPerformed( ActionEvent e) {
		// Hiding passes through ActivationDialog.setVisible, so its install and exit checks run
		// before dispose.
		trialHandler.dialog.setVisible( false);
		trialHandler.dialog.dispose();
		
		if ( exitOnClick)
			System.exit( 0);
	}
}
