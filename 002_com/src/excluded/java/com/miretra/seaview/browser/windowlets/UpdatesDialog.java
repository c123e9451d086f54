/*
 * Dialog that keeps the "check on startup" box in step with the stored check-for-updates option.
 * Showing the dialog loads the option, defaulting to true, and hiding it saves the box state back.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.Frame;

import javax.swing.JDialog;

import com.miretra.util.properties.Options;

class UpdatesDialog extends JDialog {

	final UpdatesPanel panel;

	public UpdatesDialog(UpdatesPanel panel, Frame frame, boolean modal) {
		super(frame, (String) null, modal);

		this.panel = panel;
	}

	@Override
	public void setVisible(boolean b) {

		Options o = panel.owner.getPreferences().getOptions("check-for-updates");

		if (b) {
			panel.checkOnStartupBox.setSelected(o.getBoolean("check-on-startup", true));
		} else {
			o.setBoolean("check-on-startup", panel.checkOnStartupBox.isSelected());
		}
		super.setVisible(b);
	}

}
