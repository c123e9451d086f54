package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

import java.util.List;

/**
 * Adds cells to the spec: each given cell takes the value as its illegal flag, so "false" makes
 * cells whose items the spec did not include part of the spec.
 */
public class AddToSpecOp extends PropertyOp {

	final List<LayeringCell> cells;

	/**
	 * Constructor.
	 * 
	 * @param cells the cells being added; the first becomes the base op's cell, so the list must
	 *          not be empty
	 * @param value the illegal flag the cells take, "true" or "false"
	 */
	public AddToSpecOp(List<LayeringCell> cells, String value) {
		super(cells.get(0), value);
		this.cells = cells;
	}

	@Override
	public String getLabel() {
		// Trimmed and read case-insensitively: " TRUE " marks the cells illegal, and any text
		// other than true unmarks them.
		boolean illegal = Boolean.parseBoolean(value.trim());
		for (LayeringCell cell : cells) {
			cell.setIllegal(illegal);
		}
		// The work is the flag change on every cell, repeated on each call; the label itself is
		// always null.
		return null;
	}

}
