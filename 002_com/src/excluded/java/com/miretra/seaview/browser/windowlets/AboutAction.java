/*
 * Builds and shows a modal, fixed-size About dialog centred on the owner frame, whose tabs are
 * panels the windowlet creates and wraps with its decorated method. The licensed-flavors tab is
 * added only when the flavors view is non-null. Closing the window disposes the dialog, and the
 * command-W keystroke hides it, through the two listener classes.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.job.Task;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

class AboutAction extends Task {

	final AboutWindowlet windowlet;

	AboutAction( AboutWindowlet windowlet) {
		this.windowlet = windowlet;
	}

	@Override
	public void run() {
		// The second argument makes the dialog modal, so the final setVisible call blocks this
		// task until the dialog is hidden.
		final JDialog dialog = new JDialog( windowlet.owner.getFrame(), true);		

		dialog.setTitle( "About " + windowlet.owner.getProductInfo().getName());
		dialog.setResizable( false);
		dialog.setSize( 520, 500);
		dialog.setLocationRelativeTo( windowlet.owner.getFrame());
		dialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
		dialog.addWindowListener( new DialogCloseListener( this, dialog));
		
		ActionListener listener = new HideDialogListener( this, dialog);
		// Command-W (meta modifier, fired on key press) hides the dialog, but WHEN_FOCUSED limits
		// this to when the root pane itself holds focus.
		dialog.getRootPane().registerKeyboardAction( listener, 
				KeyStroke.getKeyStroke( KeyEvent.VK_W, KeyEvent.META_DOWN_MASK, false),
				JComponent.WHEN_FOCUSED);
		
		JTabbedPane tbp = new JTabbedPane();
		tbp.putClientProperty( "Quaqua.TabbedPane.contentBorderPainted", Boolean.FALSE );		
		tbp.setBackground( java.awt.Color.white);
		tbp.setOpaque( true);		

		tbp.add( "About", windowlet.decorated( windowlet.aboutPanel()));
		tbp.setFocusable( false);
		tbp.add( "Contact Us", windowlet.decorated( windowlet.contactPanel()));
		
		if ( windowlet.licenseFlavors.getFlavorsView() != null)
			tbp.add( "Licensed Flavors", windowlet.decorated( new JScrollPane( windowlet.licenseFlavors.getFlavorsView())));
		
		tbp.add( "Acknowledgements", windowlet.decorated( windowlet.acknowledgementsPanel()));
		tbp.add( AboutWindowlet.changesTab, windowlet.decorated( windowlet.changesPanel()));
		tbp.add( "Error logs", windowlet.decorated( windowlet.errorLogsPanel()));

		
		// The content pane has to be complete before setVisible, because the modal show does not
		// return until the dialog closes.
		dialog.setContentPane( tbp);
		dialog.setVisible( true);
	}
}
