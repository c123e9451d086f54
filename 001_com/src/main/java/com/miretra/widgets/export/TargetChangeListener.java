/*
 * Forwards file picker changes to the dialog so that the OK button follows whether a path is set.
 */
package com.miretra.widgets.export;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TargetChangeListener implements ChangeListener {

	TargetChangeListener(ExportDialog dialog) {
		this.dialog = dialog;
	}

	final ExportDialog dialog;

	@Override
	public void stateChanged(ChangeEvent e) {
		dialog.onTargetChanged();
	}
}
