/*
 * Forwards each toggle of the association checkbox to the panel, which turns the repository
 * chooser on or off and refreshes it.
 */
package com.miretra.seaview.browser.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AssociateCheckListener implements ActionListener {

	final AssociateProjectPanel p;

	AssociateCheckListener(AssociateProjectPanel p) {
		this.p = p;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		p.refreshSnapshots();
	}
}
