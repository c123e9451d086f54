/*
 * Toolbar action that resets the colors of cells collected from the whole diagram, ignoring the
 * current selection, by passing them to ResetColorsOp.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ResetColorsOp;

public class SetAllColorAction extends LayerAction {

	final LayeringContext host;

	public SetAllColorAction(LayeringContext host) {
		super(host, host.toolbar.createAction("Set default color (all cells)"));
		this.host = host;
	}

	/**
	 * Enabled whenever there is a diagram.
	 */
	@Override
	protected void updateEnabledState(LayeringItem[] sel) {
		setActionEnabled(host.canvas.getDiagram() != null);
	}

	@Override
	protected LayeringNode createOperation() {
		// collectCells is called with the flags true and false, and a loaded diagram is required,
		// which updateEnabledState checks.
		return new ResetColorsOp(host.canvas.getDiagram().collectCells(true, false));
	}

}
