package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.actions.OpDeleteItems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class handles the delete action
 */
class DeleteListener implements ActionListener {

	final DiagramCanvas canvas;
	DeleteListener(DiagramCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Delete the current selection if the operation allows it.
		OpDeleteItems layeringOp = new OpDeleteItems(canvas.getSelectedItems());
		if (layeringOp != null && layeringOp.canDeleteAll())
			canvas.getDiagram().getModel().update(layeringOp);
	}

}
