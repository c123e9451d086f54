/*
 * Walks every row and cell of the diagram's grid, collapsing and unhighlighting regular cells and
 * descending into expanded groups so that their nested cells collapse too. getLabel does the work
 * and always returns null. A null root leaves the diagram untouched.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Row;

/**
 * Collapse all nodes in a diagram, and refresh.
 */
public class CollapseAllAction extends LayeringNode {

	private final Diagram root;

	public CollapseAllAction(Diagram root) {
		this.root = root;
	}

	public boolean allowsEmpty() {
		return false;
	}

	public boolean isRecordable() {
		return true;
	}

	public String getLabel() {
		if (root != null)
			collapseTree(root);
		return null;
	}

	private void collapseTree(Grid grid) {

		for (int i = 0; i < grid.getRowCount(); i++) {

			Row row = grid.getRow(i);
			for (int j = 0; j < row.getCellCount(); j++) {

				LayeringCell cell = row.getCell(j);
				if (!cell.hasLiteralPattern()) { // a regular cell.
					cell.setHighlighted(false);
					if (cell.isExpanded())
						cell.setExpanded(false);
				}
				else if (cell.isExpanded()) { // a group
					// A group keeps its own expanded state and only its contents are collapsed; a
					// group that is already collapsed is not entered.
					collapseTree(cell.getSubGrid());
				}
			}
		}

	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public Diagram getRowSource() {
		return root;
	}
}
