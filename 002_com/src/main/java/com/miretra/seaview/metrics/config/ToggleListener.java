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
		// Rebuilding the table also changes which rows show, since disabled rows appear only while
		// editing.
		panel.table.setEditable(newState);

		// kind 4: editing turned on, kind 5: editing turned off
		int kind = newState ? 4 : 5;
		// Kinds 4 and 5 only cause listeners to re-check their state.
		panel.fireChange(new ConfigEvent(panel, panel.table.getConfiguration(), kind));
	}

}
