/*
 * Holds a unit and a color. When getLabel runs, it sets the unit's background to that color, logs
 * the old and new values, and returns null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

public class ColorChangeOp extends LayeringNode {

	public final LayeringCell unit;
	public final Color color;

	public ColorChangeOp(LayeringCell unit, Color color) {

		this.unit= unit;
		this.color= color;
	}



	@Override
	public boolean isLeaf() {

		return false;
	}


	@Override
	public Diagram getRowSource() {

		// The diagram is reached through the unit's row and grid, so a null row or grid throws a
		// NullPointerException here.
		return unit.getRow().getGrid().getDiagram();
	}


	@Override
	public String getLabel() {

		// record the old color

		Color oldColor= unit.getBackground(false);

		unit.setBackground(color);

		HeadwayLogger.info("Changed " + oldColor + " to " + unit.getBackground(false));
		return null;
	}
}
