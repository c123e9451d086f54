package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.ExpressionPattern;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.Pattern;
import com.miretra.logging.HeadwayLogger;

public class RenameOp extends LayerAction {

	public final Cell unit;
	public final ExpressionPattern newName;

	public RenameOp(Cell unit, String newName) {

		this.unit= unit;
		// The new name is turned into a pattern at construction, not when the op executes.
		this.newName= new ExpressionPattern(newName);
	}


	/**
	 * Always true.
	 */

	@Override
	public boolean isApplicable() {

		return true;
	}


	@Override
	public Component2 getParent() {

		return unit;
	}


	@Override
	public Container2 getModel() {

		// Requires the unit to sit in a row that has a hierarchy; otherwise this chain throws a
		// NullPointerException.
		return unit.getRow().getHierarchy().getModel();
	}


	@Override
	public void execute() {

		// record the old text

		Pattern oldName= unit.getPattern();

		// set the new pattern

		unit.setPattern(newName);

		HeadwayLogger.info("Changed " + oldName + " to " + unit.getPattern());
	}
}
