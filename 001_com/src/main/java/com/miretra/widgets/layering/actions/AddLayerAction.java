package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.CreateCellOp;

import java.util.List;

/**
 * Adds a layer, holding one new cell, below the others: in the grid of the selected cell, or in
 * the diagram when nothing is selected.
 */
public class AddLayerAction extends LayerAction {

	final LayeringContext owner;

	public AddLayerAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Add layer"));
		this.owner = owner;
	}

	@Override
	protected LayeringNode createOperation() {
		List l = owner.canvas.getSelectedItems();
		if (l != null && l.size() == 1 && l.get(0) instanceof LayeringCell) {
			// The new layer goes into the selected cell's own grid, not the top-level diagram.
			Grid grid = ((LayeringCell) l.get(0)).getRow().getGrid();
			return new CreateCellOp(grid);
		}
		// With no single cell selected, the layer goes into the top-level diagram.
		return new CreateCellOp(owner.canvas.getDiagram());
	}

	/**
	 * Enabled with a diagram shown and at most one cell selected.
	 */
	@Override
	protected void updateEnabledState(LayeringItem[] selection) {
		// Same enabling rule as AddCellAction.
		if (selection != null && selection.length > 0)
			setActionEnabled(selection.length == 1 && selection[0] instanceof LayeringCell);
		else
			setActionEnabled(owner.canvas.getDiagram() != null);
	}
}
