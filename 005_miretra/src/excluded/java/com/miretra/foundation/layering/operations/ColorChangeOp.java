package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

public class ColorChangeOp extends LayerAction {

	public final Cell unit;
	public final Color color;

	public ColorChangeOp(Cell unit, Color color) {

		this.unit= unit;
		this.color= color;
	}


	/**
	 * Always false.
	 */

	@Override
	public boolean isApplicable() {

		return false;
	}


	@Override
	public Container2 getModel() {

		// Requires the unit to be in a row with a hierarchy; otherwise the chained calls throw.
		return unit.getRow().getHierarchy().getModel();
	}


	@Override
	public void execute() {

		// record the old color

		Color oldColor= unit.getBgColor(false);

		unit.setBgColor(color);

		HeadwayLogger.info("Changed " + oldColor + " to " + unit.getBgColor(false));
	}
}
