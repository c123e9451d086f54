/*
 * Sets a cell's background back to a given color when its label is requested, and logs the
 * previous and new backgrounds.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

/**
 * This operation sets a cell's color back to the given color.
 */

public class RestoreColorOp extends ChangeColorOp {
	
	
	
	public RestoreColorOp(LayeringCell targetCell, Color color) {	
		super(targetCell,color);
	}
	
	
	
	@Override
	public String getLabel() {
		// The old value is read before setting it, so the log shows the color that was replaced.
		Color old = cell.getBackground(false);
		cell.setBackground(color);		
		HeadwayLogger.info("Changed " + old + " to " + cell.getBackground(false));
		return null;
	}


}
