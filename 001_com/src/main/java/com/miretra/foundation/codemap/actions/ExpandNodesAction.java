/*
 * Expands cells by having the row source update their visibility, and highlights group cells
 * first. When the cell map holds more than one cell, every key is processed. After that, firstCell
 * is always highlighted if it is a group and its visibility is updated, so firstCell must be
 * non-null. getCells reports the first cell's model node in the same way as the collapse action.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Expand a node, and refresh diagram to show results.
 */
public class ExpandNodesAction extends ExpandCollapseOp {
	
	/**
	 * @deprecated
	 */
	final boolean recursive;

	/**
	 * Constructor for a single cell expand.
	 */
	public ExpandNodesAction(LayeringCell selected, boolean recursive) {
		super(new Object[] { selected });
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

	public boolean isExpansion() {
		return false;
	}

	public String getLabel() {

		// A single-cell operation skips this loop and is handled only through firstCell below.
		if (cellMap != null && cellMap.size() > 1) {
			for (LayeringCell cell : (java.util.Set<LayeringCell>) cellMap.keySet()) {
				if (cell.hasLiteralPattern()) {
					cell.setHighlighted(true);
				}
				getRowSource().updateVisibility(cell, false, recursive);
			}
		}

		if (firstCell.hasLiteralPattern()) {
			firstCell.setHighlighted(true);
		}
		getRowSource().updateVisibility(firstCell, false, recursive);

		return null;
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
