/*
 * Toolbar action that resets or deletes the diagram's spec. The constructor flag picks the label
 * and icon and is passed to ResetSpecOperation. The user must confirm before the operation is
 * built, and the action is enabled whenever a diagram is loaded.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.application.MessageDialog;

public class ResetOrDeleteSpecAction extends LayerAction {
	/**
	 * If true then this action will reset the spec, otherwise it will delete
	 * it.
	 */
	private final boolean reset;
	final LayeringContext host;

	public ResetOrDeleteSpecAction(LayeringContext host, boolean reset) {
		super(host, host.toolbar.createAction(reset ? "Reset" : "Delete spec", reset ? "rotate.gif" : "delete-old.gif"));
		this.host = host;
		this.reset = reset;
	}

	@Override
	protected LayeringNode createOperation() {
		MessageDialog md = new MessageDialog("Reset spec", host.canvas);
		boolean okay = md.confirm("Are you sure you want to reset? This can't be undone!");
		// Declining the confirmation returns null, so no operation is produced. Confirming builds
		// the operation with the reset flag.
		return (okay) ? new com.miretra.foundation.layering.operations.ResetSpecOperation(host.canvas.getDiagram(), reset) : null;
	}

	@Override
	protected void updateEnabledState(LayeringItem[] sel) {
		setActionEnabled(host.canvas.getDiagram() != null);
	}
}
