/*
 * Change listener that enables the license dialog's first button once its chooser holds a file.
 * Clearing the file does not disable the button again.
 */
package com.miretra.seaview.browser.windowlets;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EnableOnSelectListener implements ChangeListener {
	
	final LicenseDialog dialog;

	EnableOnSelectListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if ( dialog.chooser.getFile() != null)
			dialog.getButton( 0).setEnabled( true);
	}	
}
