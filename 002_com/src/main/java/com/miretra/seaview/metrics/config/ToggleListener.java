/*
 * Toggle handler that switches the table between read-only and edit mode and reports the switch to
 * panel listeners.
 */
package com.miretra.seaview.metrics.config;

import javax.swing.Action;

import com.miretra.widgets.action.SelectableHandler;

class ToggleListener extends SelectableHandler {

	final ConfigPanel panel;

	ToggleListener(ConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectionChanged(Action action, boolean newState) {
		// Rebuilds the table model, adding or removing the checkbox column.
		panel.table.setEditable(newState);

		int kind = newState ? ConfigEvent.EDIT_ON : ConfigEvent.EDIT_OFF;
		// EDIT_ON and EDIT_OFF only cause listeners to re-check their state.
		panel.fireChange(new ConfigEvent(panel, panel.table.getConfiguration(), kind));
	}

}
