/*
 * Acts on the first cell and, when more than one was given, also on each cell stored in the map;
 * getLabel changes only expansion and visibility and always returns null. getCells is replaced so
 * that the result holds at most the first cell's pattern model.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.actions.OpExpandCells;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Expands the given cells and refreshes them in the row source; flag is passed through to
 * updateVisibility.
 */
public class HideNodesAction extends OpExpandCells {
	final boolean flag;

	public HideNodesAction(LayeringCell cell, boolean flag) {
		super(cell);
		this.flag = flag;
	}

	public HideNodesAction(Collection<LayeringCell> cells, boolean flag) {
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
	public boolean isSelectable() {
		return false;
	}

	@Override
	public String getLabel() {
		// With a single cell the map is skipped and only the first cell is handled; with several,
		// the first cell is handled again after the loop if it is also a key.
		if ((this.cells2 != null) && (this.cells2.size() > 1)) {
			for (LayeringCell lc : this.cells2.keySet()) {
				if (lc.hasLiteralPattern())
					lc.setExpanded(true);
				// Non-literal cells are refreshed without being expanded.
				getRowSource().updateVisibility(lc, false, this.flag);
			}
		}
		if (this.firstCell.hasLiteralPattern())
			this.firstCell.setExpanded(true);
		getRowSource().updateVisibility(this.firstCell, false, this.flag);
		return null;
	}

	@Override
	public ArrayList<HiNode> getCells() {
		// A missing first cell or pattern gives null rather than an empty list; a literal pattern
		// gives an empty list.
		if ((this.firstCell == null) || (this.firstCell.getPattern() == null)) {
			return null;
		}
		ArrayList list = new ArrayList();
		if (!this.firstCell.hasLiteralPattern()) {
			list.add(this.firstCell.getPattern().getModel());
		}
		return list;
	}
}
