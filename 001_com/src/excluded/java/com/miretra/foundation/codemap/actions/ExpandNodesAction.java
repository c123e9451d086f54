package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.operations.ExpandOp;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Expand a node, and refresh diagram to show results.
 */
public class ExpandNodesAction extends ExpandOp {
	
	/**
	 * @deprecated
	 */
	final boolean recursive;

	/**
	 * Constructor for a single cell expand.
	 */
	public ExpandNodesAction(LayeringCell selected, boolean recursive) {
		super(selected);
		this.recursive = recursive;
	}

	/**
	 * For expanding multiple cells.
	 */
	public ExpandNodesAction(Collection<LayeringCell> nodesList, boolean recursive) {
		super(nodesList);
		this.recursive = recursive;
	}

	public boolean allowsEmpty() {
		return false;
	}

	public boolean isRecordable() {
		return true;
	}

	@Override
	public boolean isExpansion() {
		return false;
	}

	public String execute() {

		// With more than one cell each is refreshed in the loop; the primary cell is then
		// refreshed again below.
		if (cells != null && cells.size() > 1) {
			for (LayeringCell cell : cells.keySet()) {
				if (cell.isGroup()) {
					cell.setHighlighted(true);
				}
				getDiagram().updateVisibility(cell, false, recursive);
			}
		}

		// Assumes cell is non-null; groups are expanded by highlighting rather than by a call to
		// expand.
		if (cell.isGroup()) {
			cell.setHighlighted(true);
		}
		getDiagram().updateVisibility(cell, false, recursive);

		return null;
	}

	/**
	 * Returns null with no cell or item, and an empty list for a group.
	 */
	@Override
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
