/*
 * Change listener that ignores every event; ConfigPanel registers one as the first entry of its
 * listener list.
 */
package com.miretra.seaview.metrics.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NoOpChangeListener implements ChangeListener {

	final ConfigPanel panel;

	NoOpChangeListener(ConfigPanel panel) {
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent arg0) {

	}

}
