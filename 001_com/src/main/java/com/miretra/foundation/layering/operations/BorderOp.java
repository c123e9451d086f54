package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Turns the highlight border of a cell on or off. Only the display changes, so the diagram needs
 * no new layout.
 */
public class BorderOp extends LayeringNode {

	public final LayeringCell cell;
	public final boolean border;

	public BorderOp(LayeringCell cell, boolean border) {
		this.cell = cell;
		this.border = border;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Diagram getRowSource() {
		return cell.getRow().getGrid().getDiagram();
	}

	@Override
	public String getLabel() {
		// The edit runs when the label is asked for: the cell's highlight is set to border, and no
		// label is returned.
		cell.setHighlighted(border);
		return null;
	}
}
