/*
 * Toolbar action that collapses the selected cells, or every cell of the diagram when nothing is
 * selected, by building an OpCollapseCells.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;

import java.util.List;

public class CollapseAllAction extends LayerAction {

	final LayeringContext host;

	public CollapseAllAction(LayeringContext host) {
		super(host, host.toolbar.createAction("Collapse all", "collapseall1.gif"));
		this.host = host;

	}

	@Override
	protected LayeringNode createOperation() {
		List cells = host.canvas.getSelectedItems();
		// A null or empty selection falls back to all diagram cells, and that path needs a loaded
		// diagram.
		if (cells != null && cells.size() > 0) {
			return new com.miretra.foundation.layering.actions.OpCollapseCells(cells);
		} else
			return new com.miretra.foundation.layering.actions.OpCollapseCells(host.canvas.getDiagram().getCells());
	}

}
