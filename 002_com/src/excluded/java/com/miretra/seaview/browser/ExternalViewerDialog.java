/*
 * Settings dialog around the external viewer panel that clears its value and resets the panel once
 * it is hidden.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.wizard.SettingsDialog;

import javax.swing.JFrame;

class ExternalViewerDialog extends SettingsDialog {

	private ExternalViewerConfigPanel panel;

	final ConfigureExternalViewerAction action;

	public ExternalViewerDialog(ConfigureExternalViewerAction action,
			JFrame frame, ExternalViewerConfigPanel panel) {

		super(frame, panel);
		this.action = action;
		this.panel = panel;

	}

	@Override
	public void setVisible(boolean show) {
		super.setVisible(show);

		if (!show) {
			super.clearValue();
			panel.reset();
			// The panel reference is dropped after the reset, so each dialog instance serves a
			// single showing.
			panel = null;
		}
	}

}
