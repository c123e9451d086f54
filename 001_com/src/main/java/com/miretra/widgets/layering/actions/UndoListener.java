/*
 * Bound to the Undo keystroke by DiagramCanvas, it submits an OpValidateModel to the diagram's
 * model, but only when the displayed diagram reports canUndo.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.actions.OpValidateModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class handles the undo action
 */
class UndoListener implements ActionListener {

	final DiagramCanvas canvas;
	UndoListener(DiagramCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (canvas.getDiagram().canUndo()) {
			OpValidateModel operation = new OpValidateModel(canvas.getDiagram());
			canvas.getDiagram().getModel().update(operation);
		}
	}
}
