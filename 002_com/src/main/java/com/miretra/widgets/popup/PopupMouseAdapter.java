/*
 * Forwards mouse presses and releases to one handler, which ignores those that are not popup
 * triggers.
 */
package com.miretra.widgets.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
	
	final PopupHandler handler;
	
	PopupMouseAdapter(PopupHandler handler) {
		super();
		this.handler = handler;
	}
	
	public void mousePressed(MouseEvent e) {
		handler.handleMouse(e);
	}
	
	public void mouseReleased(MouseEvent e) {
		handler.handleMouse(e);
	}
	
}
