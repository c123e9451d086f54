/*
 * Collapses the cells held in the operation's cell map and asks the row source to update
 * visibility for each one. An expanded regular cell is collapsed outright. An expanded group stays
 * open, and only its direct regular children that are expanded are collapsed and unhighlighted.
 * getCells reports the model node of the first cell when it is a regular cell, an empty list when
 * it is a group, and null when there is no first cell or pattern.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collapse a node (single or multiple), and refresh diagram to show results.
 */
public class CollapseNodesAction extends ExpandCollapseOp {

	/**
	 * @deprecated
	 */
	final boolean recursive;

	/**
	 * Constructor for a single cell collapse.
	 */
	public CollapseNodesAction(LayeringCell selected, boolean recursive) {
		super(new Object[] { selected });
		this.recursive = recursive;
	}

	/**
	 * For collapsing multiple cells.
	 */
	public CollapseNodesAction(Collection<LayeringCell> nodesList, boolean recursive) {
		super(nodesList);
		this.recursive = recursive;
	}

	public boolean allowsEmpty() {
		return false;
	}

	public boolean isRecordable() {
		return true;
	}

	public String getLabel() {

		if (cellMap != null) {

			for (LayeringCell cell : (java.util.Collection<LayeringCell>) cellMap.values()) {
				cell.setHighlighted(false);
				if (!cell.hasLiteralPattern() && cell.isExpanded()) { // Single cell
					cell.setExpanded(false);

				}
				else if (cell.hasLiteralPattern() && cell.isExpanded()) { // Cell cluster
					collapseFromList(cell.getSubGrid().getCells());
				}

				// Runs for every cell, whether or not it changed, passing true here where the
				// expand action passes false, along with the recursive flag.
				getRowSource().updateVisibility(cell, true, recursive);
			}
		}
		return null;
	}

	private void collapseFromList(List<LayeringCell> list) {
		for (LayeringCell c : list) {
			if (!c.hasLiteralPattern() && c.isExpanded()) {
				c.setHighlighted(false);
				c.setExpanded(false);
			}
		}
	}

	@Override
	public ArrayList<HiNode> getCells() {
		if (firstCell != null && firstCell.getPattern() != null) {
			ArrayList<HiNode> nodes = new ArrayList<HiNode>();

			if (!firstCell.hasLiteralPattern()) {
				nodes.add(firstCell.getPattern().getModel());
			}
			return nodes;
		}
		return null;
	}

}
