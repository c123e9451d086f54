package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.operations.CollapseOp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collapse a node (single or multiple), and refresh diagram to show results.
 */
public class CollapseNodesAction extends CollapseOp {

	/**
	 * @deprecated
	 */
	final boolean recursive;

	/**
	 * Constructor for a single cell collapse.
	 */
	public CollapseNodesAction(LayeringCell selected, boolean recursive) {
		super(selected);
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

	/**
	 * Clears highlighting on every selected cell; expanded groups collapse only their direct
	 * non-group cells, not nested groups.
	 */
	public String execute() {

		if (cells != null) {

			for (LayeringCell cell : cells.values()) {
				cell.setHighlighted(false);
				if (!cell.isGroup() && cell.isExpanded()) { // Single cell
					cell.collapse();

				}
				else if (cell.isGroup() && cell.isExpanded()) { // Cell cluster
					collapseFromList(cell.getSubGrid().getAllCells());
				}

				// Runs for every cell, whether or not it was expanded, so visibility is refreshed
				// even when nothing collapsed.
				getDiagram().updateVisibility(cell, true, recursive);
			}
		}
		return null;
	}

	private void collapseFromList(List<LayeringCell> list) {
		for (LayeringCell c : list) {
			if (!c.isGroup() && c.isExpanded()) {
				c.setHighlighted(false);
				c.collapse();
			}
		}
	}

	/**
	 * Returns null when there is no single cell or it has no item, and an empty list for a group.
	 */
	public ArrayList<HiViewNode> resultNodes() {
		if (cell != null && cell.getPattern() != null) {
			ArrayList<HiViewNode> nodes = new ArrayList<HiViewNode>();

			if (!cell.isGroup()) {
				nodes.add(cell.getPattern().getView());
			}
			return nodes;
		}
		return null;
	}

}
