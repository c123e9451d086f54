/*
 * Non-modal dialog that shows a windowlet's content component above its main component, sized to
 * 40% of the owner frame, so a 1000 by 800 frame gives 400 by 320; closing only hides it through
 * HideOnCloseListener.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import com.miretra.widgets.DialogPositioner;

class ContentDialog extends JDialog {
	final Windowlet owner;

	public ContentDialog(Windowlet windowlet, JFrame jf) {
		super(jf, windowlet.getTitle(), false);
		owner = windowlet;
		
		setSize((int) (getOwner().getWidth() * .4), (int)(getOwner().getHeight() * .4));
		setLocationRelativeTo(getOwner());
		
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new HideOnCloseListener(this, windowlet));
		DialogPositioner.centreOnScreen(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(windowlet.getContentComponent(), BorderLayout.NORTH);
		getContentPane().add(windowlet.getComponent(), BorderLayout.CENTER);
		requestFocus();
	}

}
