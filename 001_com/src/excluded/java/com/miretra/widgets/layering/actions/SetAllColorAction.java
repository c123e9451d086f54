package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.SetAllColorOperation;

public class SetAllColorAction extends LayerAction {

	final LayeringContext host;

	public SetAllColorAction(LayeringContext host) {
		super(host, host.actionFactory.create("Set default color (all cells)"));
		this.host = host;
	}

	/**
	 * Enabled whenever there is a diagram.
	 */
	@Override
	protected void updateEnabled(LayeringItem[] sel) {
		setActionEnabled(host.canvas.getDiagram() != null);
	}

	@Override
	protected EditContext createCommand() {
		// Covers every cell of the current diagram whatever is selected.
		return new SetAllColorOperation(host.canvas.getDiagram());
	}

}
