/*
 * Listens to the associate check box and, on each toggle, asks the panel to refresh its snapshot
 * list so that the chooser's enabled state follows the box.
 */
package com.miretra.seaview.browser.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AssociateListener implements ActionListener {

	final AssociatePanel panel;
	final AssociateRepositoryAction action; 
	
	AssociateListener(AssociatePanel panel, AssociateRepositoryAction owner) {

		this.panel = panel;
		this.action = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		panel.refreshSnapshots();

	}

}
