/*
 * Non-modal dialog hosting a ViolationsPanel, titled with the panel's title and sized to 80% of
 * the owner's width and 60% of its height; a 1000x800 frame gives 800x480. Showing it focuses the
 * panel's table, and each visibility change goes to the panel's listener if one is set.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.miretra.widgets.DialogPositioner;

class DiagramDialog2 extends JDialog  {

	final ViolationsPanel panel;

	public DiagramDialog2(ViolationsPanel panel, JFrame parent) {

		super(parent, panel.title, false);

		this.panel = panel;

		setSize((int)(getOwner().getWidth() * .8), (int)(getOwner().getHeight() * .60));
		setLocationRelativeTo(getOwner());
		DialogPositioner.installCloseKeys(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);

	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);

		if (visible)
			panel.table.grabFocus();

		if (panel.visibilityListener != null)
			panel.visibilityListener.visibilityChanged(visible);

	}

}
