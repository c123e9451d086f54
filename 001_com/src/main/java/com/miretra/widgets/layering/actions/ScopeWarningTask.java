/*
 * Queued by confirmScopeMove when dropRestricted is set, it shows an information dialog over the
 * canvas on the event thread.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.JOptionPane;

class ScopeWarningTask implements Runnable {
	final DiagramCanvas canvas;
	
	ScopeWarningTask(DiagramCanvas canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public void run() {
		JOptionPane.showMessageDialog(canvas, "You cannot move an item out of its physical scope.", "Drop ...", JOptionPane.INFORMATION_MESSAGE);
	}
}
