package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.operations.CreateCellOp;

import java.util.List;

/**
 * Adds a cell to the layer of the selected cell, or to the bottom layer of the diagram when
 * nothing is selected.
 */
public class AddCellAction extends LayerAction {

	final LayeringContext owner;

	public AddCellAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Add cell", "cell-new.gif"));
		this.owner = owner;
	}

	@Override
	protected LayeringNode createOperation() {
		List l = owner.canvas.getSelectedItems();
		// Only a single selected cell picks the layer. Several items, or one that is not a cell,
		// fall back to the bottom layer.
		if (l != null && l.size() == 1 && l.get(0) instanceof LayeringCell) {
			return new AppendCellOp(((LayeringCell) l.get(0)).getRow());
		}
		Diagram diagram = owner.canvas.getDiagram();
		// An empty diagram has no layer yet, so the cell comes in a new one.
		if (diagram.getRowCount() == 0)
			return new CreateCellOp(diagram);
		// The last row is the bottom layer.
		return new AppendCellOp(diagram.getRow(diagram.getRowCount() - 1));
	}

	/**
	 * Enabled with a diagram shown and at most one cell selected.
	 */
	@Override
	protected void updateEnabledState(LayeringItem[] selection) {
		// A null or empty selection counts as no selection.
		if (selection != null && selection.length > 0)
			setActionEnabled(selection.length == 1 && selection[0] instanceof LayeringCell);
		else
			setActionEnabled(owner.canvas.getDiagram() != null);
	}

	/**
	 * Appends a new drillable cell at the end of one layer when run.
	 */
	static class AppendCellOp extends CreateCellOp {

		final Row row;

		AppendCellOp(Row row) {
			// The operation is made on the grid the row belongs to.
			super(row.getGrid());
			this.row = row;
		}

		@Override
		public String getLabel() {
			// Asking for the label appends the cell, so each call adds another one; the label
			// itself is null.
			cell = row.appendCell();
			cell.setDrill(true);
			return null;
		}
	}
}
