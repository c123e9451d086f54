/*
 * Bound to the Redo keystroke by DiagramCanvas, it submits a RefreshOp to the diagram's model, but
 * only when the displayed diagram reports canRedo.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.actions.RefreshOp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class handles the redo action
 */
class RedoListener implements ActionListener {

	final DiagramCanvas canvas;
	RedoListener(DiagramCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (canvas.getDiagram().canRedo()) {
			RefreshOp operation = new RefreshOp(canvas.getDiagram());
			canvas.getDiagram().getModel().update(operation);
		}
	}
}
