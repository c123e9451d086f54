package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Sets the text a cell shows (its name). Only the display changes, so the diagram needs no new
 * layout.
 */
public class TextOp extends LayeringNode {

	public final LayeringCell cell;
	public final String text;

	public TextOp(LayeringCell cell, String text) {
		this.cell = cell;
		this.text = text;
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
		// The edit runs when the label is asked for: the cell's name becomes text, and no label is
		// returned.
		cell.setName(text);
		return null;
	}
}
