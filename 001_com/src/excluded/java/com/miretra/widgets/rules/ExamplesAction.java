/*
 * Button action labelled Examples that shows the owning panel's getExamplesText2 text in an
 * information dialog.
 */
package com.miretra.widgets.rules;


import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

class ExamplesAction extends ButtonAction {

	final RulesPanel owner;

	ExamplesAction(RulesPanel owner) {
		super("Examples");
		this.owner = owner;
	}

	/**
	 * The dialog is parented to the action's component.
	 */
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(getComponent(),
				owner.getExamplesText2(), "Examples", JOptionPane.INFORMATION_MESSAGE);
	}
}
