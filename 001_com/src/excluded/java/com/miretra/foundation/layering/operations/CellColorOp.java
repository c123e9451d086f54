package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;

import java.awt.Color;

/**
 * An operation class to handle the setting of colors.
 */

public class CellColorOp extends ColorCellsOp {

	/**
	 * Constructor.
	 * 
	 * @param model the diagram
	 */
	public CellColorOp(Diagram model) {
		super(model);
	}

	/**
	 * @see com.miretra.foundation.layering.operations.ColorCellsOp#getCellColor(com.miretra.foundation.layering.Cell)
	 */
	@Override
	protected Color getCellColor(Cell cell) {
		// Every cell is given its default colour.
		return cell.getDefaultColor();
	}

}
