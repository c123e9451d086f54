/*
 * Collapses every cell stored in the map and refreshes each one in the row source. A collapsed
 * non-literal cell with a sub-grid has that grid cleared. A literal cell keeps its sub-grid, but
 * that grid's direct cells are collapsed, and the non-literal ones among them have their own
 * sub-grids cleared. getCells returns at most the first cell's pattern model.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.actions.OpCollapseCells;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collapses the given cells again and refreshes them in the row source; flag is passed through to
 * updateVisibility.
 */
public class ReleaseNodesAction extends OpCollapseCells {
	final boolean flag;

	public ReleaseNodesAction(LayeringCell cell, boolean flag) {
		super(cell);
		this.flag = flag;
	}

	public ReleaseNodesAction(Collection<LayeringCell> cells, boolean flag) {
		super(cells);
		this.flag = flag;
	}

	@Override
	public boolean isTop() {

		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public String getLabel() {
		if (this.cells2 != null) {
			// Every value in the map is processed, even when it holds a single cell; the first
			// cell gets no separate handling here.
			for (LayeringCell lc : this.cells2.values()) {
				lc.setExpanded(false);
				if ((!lc.hasLiteralPattern()) && (lc.hasSubGrid()))
					lc.clearSubGrid();
				else if ((lc.hasLiteralPattern()) && (lc.hasSubGrid())) {
					releaseNodes(lc.getSubGrid().getCells());
				}
				// true is passed here, where the hide action passes false when expanding.
				getRowSource().updateVisibility(lc, true, this.flag);
			}

		}

		return null;
	}

	private void releaseNodes(List<LayeringCell> cells) {
		// Goes one level down only: grandchildren inside a literal child's sub-grid are left as
		// they are.
		for (LayeringCell lc : cells) {
			lc.setExpanded(false);
			if ((!lc.hasLiteralPattern()) && (lc.hasSubGrid()))
				lc.clearSubGrid();
		}
	}

	@Override
	public ArrayList<HiNode> getCells() {
		if ((this.firstCell == null) || (this.firstCell.getPattern() == null)) {
			// A missing first cell or pattern gives null; a literal pattern gives an empty list;
			// otherwise the list holds the pattern's model.
			return null;
		}
		ArrayList list = new ArrayList();
		if (!this.firstCell.hasLiteralPattern()) {
			list.add(this.firstCell.getPattern().getModel());
		}
		return list;
	}
}
