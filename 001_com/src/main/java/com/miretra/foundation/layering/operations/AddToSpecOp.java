package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;

import java.util.List;

/**
 * Adds the given cells to the spec: each cell's illegal flag is set to the given value, so with
 * "false" the cells count as covered by the spec.
 */
public class AddToSpecOp extends LayeringNode {

	public final List cells;
	public final String value;

	/**
	 * @param cells the cells to add; the first one gives the diagram
	 * @param value the illegal flag value as text
	 */
	public AddToSpecOp(List cells, String value) {
		this.cells = cells;
		this.value = value;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Diagram getRowSource() {
		// Throws when cells is empty; all cells are taken to belong to the first cell's diagram.
		return ((LayeringCell) cells.get(0)).getRow().getGrid().getDiagram();
	}

	/**
	 * Parse the boolean value
	 */
	protected boolean parseFlag() {
		// Only "yes", "y" and "true" count as true, trimmed and in any case. Null or any other
		// text gives false, which marks the cells legal.
		if (value != null &&
				(value.trim().toLowerCase().equals("yes") ||
				 value.trim().toLowerCase().equals("y") ||
				 value.trim().toLowerCase().equals("true")))
			return true;
		else
			return false;
	}

	@Override
	public String getLabel() {
		// The edit runs here, when the label is asked for: every cell gets the same flag.
		boolean flag = parseFlag();
		for (Object o : cells) {
			((LayeringCell) o).setIllegal(flag);
		}
		return null;
	}
}
