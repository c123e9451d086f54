/*
 * Modal, step-numbered wizard that is disposed whenever it is hidden. The constructor puts the
 * caller's options label on the east side of the inherited button panel. The title override
 * prefixes each page title with its position among the panels, but only while the current page is
 * valid.
 */
package com.miretra.tools.build;

import com.miretra.widgets.wizard.ListWizard;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * 
 * Modal wizard dialog for the Build configuration pages.
 *
 */

@SuppressWarnings("serial")
public class BuildDialog extends ListWizard {

	public BuildDialog(Component _c, List _panels, JLabel _options) {
		super(_c, _panels);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		buttonPanel.add(_options, BorderLayout.EAST);
		setShowStepNumbers(true);
		setModal(true);
	}

	@Override
	public void setVisible(boolean _b) {
		// Any hide also disposes the dialog and releases its native resources. That includes
		// closing through the window button under DISPOSE_ON_CLOSE.
		super.setVisible(_b);
		if (!_b)
			dispose();
	}

	@Override
	protected String stepTitle(SettingsPanel _panel) {
		if (isCurrentValid()) {
			// The position comes from the current panel, not from _panel. With 4 panels and the
			// current one at index 1, this yields "Step 2/4 - " followed by _panel's title.
			int i = panels.indexOf(getCurrentPanel());
			return "Step " + (i + 1) + "/" + panels.size() + " - " + _panel.getTitle();
		} else
			return _panel.getTitle();
	}
}
