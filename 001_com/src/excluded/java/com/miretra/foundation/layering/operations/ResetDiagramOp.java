package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;

import java.util.Collection;

/**
 * An operation for resetting Cells in a Diagram.
 * 
 * If no cells are given, the cells of the whole diagram are reset. Otherwise,
 * the cells inside the sub grid of each given cell are reset.
 */
public class ResetDiagramOp extends ResetCellsOp {

	public ResetDiagramOp(Diagram model, Collection<Cell> cells) {
		super(cells);
		// Replaces the diagram taken from the first cell with the one given, which is needed when
		// the list is empty.
		this.diagram = model;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public final String run() {
		// An empty list resets the whole diagram, while given cells reset only their sub grids and
		// not the cells themselves.
		if (cells.size() == 0)
			resetGrid(diagram);
		else
			for (Cell cell : cells) {
				if (cell.hasSubGrid())
					resetGrid(cell.getSubGrid());
			}
		return null;
	}

	/**
	 * Reset the cells of the given grid.
	 */
	private void resetGrid(Grid g) {
		for (Cell cell : g.getCells(false, false)) {
			resetCell(cell);
		}
	}

	/**
	 * Reset a cell to its default.
	 */
	protected void resetCell(Cell cell) {
		cell.resetColor(cell.getDefaultColor());
		cell.resetPosition(cell.getDefaultPosition());
	}

}
