/*
 * Bound to the Insert key by DiagramCanvas, it builds a CreateCellOp for the displayed diagram and
 * hands it to that diagram's model update.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.operations.CreateCellOp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class handles the insert action
 */
class InsertListener implements ActionListener {

	final DiagramCanvas canvas;
	InsertListener(DiagramCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		CreateCellOp createOp = new CreateCellOp(canvas.getDiagram());
		canvas.getDiagram().getModel().update(createOp);
	}
}
