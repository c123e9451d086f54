/*
 * Button action labelled "Purchase ..." that opens the handler's purchase URL in the browser and
 * switches the dialog to the purchase panel, which shows the machine id to paste. Invalidate and
 * repaint redraw the replaced content.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.util.BrowserLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PurchaseAction extends AbstractAction {		
		
		final TrialGuideHandler trialHandler;

		PurchaseAction( TrialGuideHandler trialHandler) {
			this.trialHandler = trialHandler;
			putValue( NAME, "Purchase ...");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BrowserLauncher.open( null, trialHandler.purchaseUrl);
			trialHandler.dialog.setContentPane( trialHandler.createPurchasePanel());			
			trialHandler.dialog.setTitle( Branding.getBrand().getAppName()+": Purchase...");
			trialHandler.dialog.invalidate();
			trialHandler.dialog.repaint();
		}
	}
