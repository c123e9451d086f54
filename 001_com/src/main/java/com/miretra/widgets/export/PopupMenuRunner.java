/*
 * Shows a popup menu at the position of a recorded mouse event; TableFilter queues it with
 * invokeLater, so run executes on the Swing event thread.
 */
package com.miretra.widgets.export;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupMenuRunner extends Thread {
	PopupMenuRunner(final TableFilter filter, final JPopupMenu popup, final MouseEvent e) {
		super();
		this.owner = filter;
		this.popup = popup;
		this.e = e;
	}

	final JPopupMenu popup;
	final MouseEvent e;
	final TableFilter owner;

	@Override
	public void run() {
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
