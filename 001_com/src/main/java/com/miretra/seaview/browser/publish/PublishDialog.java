package com.miretra.seaview.browser.publish;

import javax.swing.JFrame;

/**
 * Dialog holding a {@link ScriptPublishPanel}; releases the panel's script when hidden.
 */
class PublishDialog extends com.miretra.widgets.wizard.SinglePanelWizardDialog {
	
	/**
	 * The action that owns this dialog
	 */
	final PublishHistoryAction controller;
	
	private ScriptPublishPanel panel;
	
	public PublishDialog(PublishHistoryAction controller, JFrame frame, ScriptPublishPanel panel) {
		super(frame, panel);
		this.controller=controller;
		this.panel = panel;
	}
	
	@Override
	public void setVisible(boolean yes) {
		// The superclass hides the dialog before any release, and the panel field is nulled
		// afterwards, so a second hide would fail on a null panel.
		super.setVisible(yes);
		if (!yes) {
			//release resources
			clearData();
			// Drops the loaded script so the parsed specification is not held after the dialog
			// closes.
			panel.releaseScript();
			panel=null;
		}
	}
	

}
