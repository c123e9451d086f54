package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

/**
 * This operation sets a cell's color back to the given color.
 */

public class RestoreColorOp extends ChangeColorOp {
	
	
	
	public RestoreColorOp(Cell targetCell, Color color) {	
		super(targetCell,color);
	}
	
	
	
	@Override
	public String run() {
		// Reads the colour with false both before and after the set, so the log shows the same
		// view of the colour twice.
		Color old = cell.getColor(false);
		cell.setColor(color);		
		HeadwayLogger.info("Changed " + old + " to " + cell.getColor(false));
		return null;
	}


}
