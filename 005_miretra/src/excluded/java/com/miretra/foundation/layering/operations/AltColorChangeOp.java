package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

public class AltColorChangeOp extends ColorChangeOp {

	public AltColorChangeOp(Cell unit, Color color) {

		super(unit, color);
	}

	/**
	 * Same as the parent op, but applies the colour to the foreground instead of the background.
	 */
	@Override
	public void execute() {

		//Record the old color

		Color oldColor= unit.getFgColor(false);

		unit.setFgColor(color);

		HeadwayLogger.info("Changed " + oldColor + " to " + unit.getFgColor(false));
	}
}
