package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;

/**
 * Sets the drill flag of a cell from a yes/no text.
 *
 */

public class SetFlagOp2 extends RenameCellOp2 {

	public SetFlagOp2(LayeringCell unit, String flag) {

		super(unit, flag);
	}


	protected boolean parseFlag() {

		// Accepts yes, y or true in any case, with surrounding spaces ignored. Anything else,
		// including null, means false.
		if (name != null && ((name.trim().toLowerCase()).equals("yes") ||
			(name.trim().toLowerCase()).equals("y") ||
			(name.trim().toLowerCase()).equals("true")))
			return true;
		else
			return false;
	}


	@Override
	public String getLabel() {

		// record the old flag

		boolean oldDrill= cell.isDrill();

		cell.setDrill(parseFlag());

		HeadwayLogger.info("Changed " + oldDrill + " to " + cell.isDrill());
		return null;
	}
}
