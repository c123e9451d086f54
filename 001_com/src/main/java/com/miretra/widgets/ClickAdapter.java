package com.miretra.widgets;

import java.awt.Component;
import java.awt.event.MouseAdapter;

/**
 * A mouse adapter that hears the clicks on the components it is given.
 */
public class ClickAdapter extends MouseAdapter {

	/**
	 * Starts listening to the mouse on the given component.
	 */
	public void click(Component target) {
		// Calling this twice on one component adds this listener twice, so each event arrives
		// twice.
		target.addMouseListener(this);
	}
}
