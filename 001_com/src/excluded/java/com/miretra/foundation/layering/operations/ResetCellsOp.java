package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An op to reset changes to Cells propagated through a Diagram
 */

public class ResetCellsOp extends EditContext {

	protected final List<Cell> cells = new ArrayList<Cell>();
	protected Diagram diagram;

	/**
	 * Constructor.
	 * 
	 * @param cells the cells to reset
	 */
	public ResetCellsOp(Collection<Cell> cells) {
		Diagram d = null;
		if (cells != null) {
			for (Object o : cells) {
				Diagram cellModel = addCell(o);
				// The op's diagram is that of the first Cell found. Objects that are not Cells are
				// skipped.
				if (d == null)
					d = cellModel;
			}
		}
		this.diagram = d;
	}

	/**
	 * Add a cell to the edit list
	 */
	private Diagram addCell(Object o) {

		if (o instanceof Cell) {
			Cell cell = (Cell) o;
			cells.add(cell);
			// Each cell must sit in a container with a grid.
			return cell.getContainer().getGrid().getDiagram();
		} else {
			return null;
		}
	}

	/**
	 * What have been changed?
	 */
	public LayeringItem[] getTargets() {
		LayeringItem[] items = new LayeringItem[cells.size()];
		cells.toArray(items);
		return items;
	}

	/**
	 * Resetting a diagram is non-modifying.
	 * 
	 * @see com.miretra.foundation.layering.EditContext#isModifiable()
	 */
	@Override
	public boolean isModifiable() {
		// Not modifiable, even though run changes colours and positions.
		return false;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#getModel()
	 */
	@Override
	public Diagram getModel() {
		return diagram;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String run() {
		for (Object o : cells) {
			if (o instanceof Cell) {
				Cell cell = (Cell) o;
				// Colour and position both go back to the cell's defaults.
				cell.resetColor(
					cell.getDefaultColor());
				cell.resetPosition(cell.getDefaultPosition());
			}
		}
		return null;
	}

}
