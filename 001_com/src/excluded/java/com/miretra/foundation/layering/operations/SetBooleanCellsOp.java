package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.logging.HeadwayLogger;

import java.util.List;

/**
 * Propagates a change to a boolean flag concerning a set of given cells,
 * and then down their subtree.
 */

public class SetBooleanCellsOp extends PropertyOp {

	List<Cell> cells = null;

	/**
	 * Constructor.
	 * 
	 * @param cells the cells being controlled
	 * @param value the boolean value of the flag
	 */
	public SetBooleanCellsOp(List<Cell> cells, String value) {
		// The list must not be empty, because the first cell becomes the base op's cell.
		super(cells.get(0), value);
		this.cells = cells;
	}

	public SetBooleanCellsOp(Cell cell, String value) {
		super(cell, value);
	}

	public LayeringItem[] getTargets() {
		// Only the first cell is reported as a target, even when several are changed.
		if (cells != null && cells.size() > 0) {
			return new LayeringItem[] { cells.get(0) };
		}
		return null;
	}

	/**
	 * Parse the boolean value
	 */
	protected boolean parseFlag() {
		// do the check
		if (value != null && 
				(value.trim().toLowerCase().equals("yes") || 
				 value.trim().toLowerCase().equals("y") || 
				 value.trim().toLowerCase().equals("true")))
			return true;
		else 
			return false;
	}

	/**
	 * Run the cell op
	 */
	@Override
	public String run() {
		if (cells != null) {
			for (Cell item : cells) {
				applyTo(item);
			}
			return null;
		} else {
			applyTo(cell);
			return null;
		}
	}
	
	private void applyTo(Cell cell) {
		boolean prev = cell.isFlagged();
		// Every cell in each subtree gets the same value, whatever its previous state.
		cell.setFlagged(parseFlag());
		if (cell.hasSubGrid()) {
			for (Cell child : cell.getSubGrid().getChildren()) {
				applyTo(child);
			}
		}
		// Logged after the children, so log lines appear from the deepest cells up.
		HeadwayLogger.info("Changed " + prev + " to " + cell.isFlagged());
	}

}
