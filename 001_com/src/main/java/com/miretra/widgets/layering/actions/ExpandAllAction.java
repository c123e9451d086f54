/*
 * Builds the operation for the toolbar's expand-all action: the selected items when there are any,
 * otherwise the cells the diagram's collectCells(true, false) returns.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;

import java.util.List;

public class ExpandAllAction extends LayerAction {

	final LayeringContext host;

	public ExpandAllAction(LayeringContext host) {
		super(host, host.toolbar.createAction("Expand all", "expand.gif"));
		this.host = host;
	}

	@Override
	protected LayeringNode createOperation() {
		// With nothing selected, expanding falls back to every cell of the diagram.
		List cells = host.canvas.getSelectedItems();
		// A null selection list is handled like an empty one.
		if (cells != null && cells.size() > 0) {
			// The selected items are passed on as they are, with no check that each is a cell.
			return new com.miretra.foundation.layering.actions.OpExpandCells(cells);
		} else
			return new com.miretra.foundation.layering.actions.OpExpandCells(host.canvas.getDiagram().collectCells(true, false));
	}

}
