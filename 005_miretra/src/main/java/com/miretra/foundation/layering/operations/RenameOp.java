/*
 * Replaces a cell's pattern with a source built from the given text, logs the old and new patterns
 * when getLabel runs, and returns null. The cell is reported as the parent, and the row source is
 * found through the cell's row and grid.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.NamedLayerSource;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayerSource;
import com.miretra.logging.HeadwayLogger;

public class RenameOp extends LayeringNode {

	public final LayeringCell unit;
	public final NamedLayerSource newName;

	public RenameOp(LayeringCell unit, String newName) {

		this.unit= unit;
		// The text is wrapped once, at construction, so every run sets this same source object on
		// the cell.
		this.newName= new NamedLayerSource(newName);
	}


	/**
	 * Always true.
	 */

	@Override
	public boolean isLeaf() {

		return true;
	}


	@Override
	public LayeringItem getParent() {

		return unit;
	}


	@Override
	public Diagram getRowSource() {

		return unit.getRow().getGrid().getDiagram();
	}


	@Override
	public String getLabel() {

		// record the old text

		LayerSource oldName= unit.getPattern();

		// set the new pattern

		unit.setPattern(newName);

		HeadwayLogger.info("Changed " + oldName + " to " + unit.getPattern());
		return null;
	}
}
