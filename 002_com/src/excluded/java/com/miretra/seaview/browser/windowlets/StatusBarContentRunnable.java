/*
 * Replaces whatever the status bar's content pane holds with a single component, then revalidates
 * and repaints so the new layout is laid out and drawn.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Component;

class StatusBarContentRunnable implements Runnable {
	final StatusBar statusBar;

	private final Component c;

	StatusBarContentRunnable(StatusBar statusBar, final Component c) {
		this.statusBar = statusBar;
		this.c = c;
	}

	@Override
	public void run() {
		statusBar.contentPane.removeAll();
		statusBar.contentPane.add(c);
		statusBar.contentPane.revalidate();
		statusBar.contentPane.repaint();
	}
}
