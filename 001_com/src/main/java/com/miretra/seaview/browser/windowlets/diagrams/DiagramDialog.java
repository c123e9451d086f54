/*
 * A modeless dialog that hosts a MovedItemsPanel, takes its title from it and is sized to 60% of
 * the parent frame. Closing is routed through DialogCloseListener, and each setVisible call is
 * passed on to the panel's owner listener when one is set.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.DialogPositioner;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

class DiagramDialog extends JDialog {

	public DiagramDialog(MovedItemsPanel owner, JFrame parent) {

		super(parent, owner.title, false);

		this.owner = owner;

		// size to 60% of the owner
		setSize((int) (getOwner().getWidth() * .6), (int) (getOwner().getHeight() * .6));
		setLocationRelativeTo(getOwner());

		// alter close behavior
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogCloseListener(this, owner));

		DialogPositioner.installCloseKeys(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(owner, BorderLayout.CENTER);

	}

	@Override
	public void setVisible(boolean b) {

		super.setVisible(b);

		// focus on table
		if (b) {
			// Focus goes to the table only when the dialog is shown.
			owner.table.grabFocus();
		}

		if (owner.owner != null) {
			owner.owner.onVisibilityChange(b);
		}

	}

	final MovedItemsPanel owner;

}
