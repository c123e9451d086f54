/*
 * Writes the stored color to the unit's foreground instead of its background, and logs the old and
 * new values. The change happens when getLabel runs, which returns null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

public class AltColorChangeOp extends ColorChangeOp {

	public AltColorChangeOp(LayeringCell unit, Color color) {

		super(unit, color);
	}

	@Override
	public String getLabel() {

		//Record the old color

		Color oldColor= unit.getForeground(false);

		unit.setForeground(color);

		HeadwayLogger.info("Changed " + oldColor + " to " + unit.getForeground(false));
		return null;
	}
}
