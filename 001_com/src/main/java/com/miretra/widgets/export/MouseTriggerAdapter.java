/*
 * Passes both mouse presses and releases to the table filter, because the popup trigger can arrive
 * on either one, depending on the platform.
 */
package com.miretra.widgets.export;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseTriggerAdapter extends MouseAdapter {
	MouseTriggerAdapter(final TableFilter filter) {
		super();
		this.owner = filter;
	}

	final TableFilter owner;

	@Override
	public void mousePressed(MouseEvent e) {
		owner.handleMouse(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		owner.handleMouse(e);
	}
}
