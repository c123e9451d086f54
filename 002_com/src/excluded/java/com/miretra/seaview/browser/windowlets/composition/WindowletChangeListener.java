/*
 * Refreshes the graph explorer windowlet's view on every change event, whatever the event's
 * source.
 */
package com.miretra.seaview.browser.windowlets.composition;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WindowletChangeListener implements ChangeListener {

	final GraphExplorerWindowlet windowlet;

	WindowletChangeListener(GraphExplorerWindowlet windowlet) {
		this.windowlet = windowlet;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		windowlet.refreshView();
	}

}
