/*
 * Turns a click on the frame's close button into the owner's "exit" action, the same one the File
 * menu runs.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloser extends WindowAdapter {

	final private MainWindow owner;

	MainWindowCloser(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.actions.getAction("exit").perform();
	}
}
