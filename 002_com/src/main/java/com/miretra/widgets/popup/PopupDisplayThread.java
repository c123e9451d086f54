/*
 * Shows a built popup menu at the mouse point, shifted by the context offsets.
 */
package com.miretra.widgets.popup;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupDisplayThread extends Thread {
	
	private final JPopupMenu jm;
	private final MouseEvent e;
	private final PopupContext context;
	final PopupHandler handler;
	
	PopupDisplayThread(PopupHandler handler, JPopupMenu jm, MouseEvent e, PopupContext context) {
		super();
		this.handler = handler;
		this.jm = jm;
		this.e = e;
		this.context = context;
	}
	
	public void run() {
		
		// handleMouse passes this object to SwingUtilities.invokeLater, so run executes on the
		// event dispatch thread after the current mouse event is handled.
		jm.show(e.getComponent(), e.getX() + context.getXOffset(), e.getY() + context.getYOffset());
	}
	
}
