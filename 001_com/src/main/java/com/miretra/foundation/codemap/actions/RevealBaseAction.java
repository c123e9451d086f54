/*
 * A layering move operation that expands or collapses the selected cell after the base move has
 * run. getLabel moves down through chains of single subcells with non-leaf representative nodes.
 * It records the model node representing the cell it ends on, then updates that cell's visibility
 * without recursion. The base class's reason is returned unchanged. Subtree layout uses a
 * LevelizedMapBuilder.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedMapBuilder;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.operations.LayeringMoveOperation;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;

import java.util.List;

/**
 * Reveals the outgoing (children, responsibles, parts)(true) or
 * incoming(false) dependency-networks from/to this item.
 * 
 * 
 */

public class RevealBaseAction extends LayeringMoveOperation {

	/**
	 * Taken from showOutgoing, and passed negated to updateVisibility.
	 */
	final boolean expand;

	public RevealBaseAction(LayeringRuntime2 grid, LayeringCell selected,
			LayoutContext layoutContext, boolean showOutgoing) {

		super(grid, selected, null, layoutContext);

		this.expand = showOutgoing;
	}

	@Override
	public boolean canOperateOnLiveSets() { // cannot operate on live context sets

		return false;
	}

	@Override
	public boolean wipesCollapsedAncestors() { // wipe out collapsed ancestors

		return false;
	}

	@Override
	public boolean marksOriginalNode() {
		return false;
	}

	@Override
	protected Layouter createSubtreeLayouter() {

		// create the builder
		return new LevelizedMapBuilder(layoutContext);
	}

	@Override
	public String getLabel() {

		String reason = super.getLabel();

		// expand as long as next items are 'isolated'
		if (selectedCell != null && selectedCell.hasSubGrid()) {
			List l = selectedCell.getSubGrid().collectCells(false);

			// Descends while the grid holds exactly one cell whose representative node is not a
			// leaf. For A holding only B, which holds only C, the selection moves to C. It stops
			// early at a cell with no subgrid.
			while (l != null && l.size() == 1
					&& !findRepresentativeNode(((LayeringCell) l.get(0))).isLeaf()) {
				selectedCell = (LayeringCell) l.get(0);
				if (!selectedCell.hasSubGrid())
					break;
				l = selectedCell.getSubGrid().collectCells(false);
			}
		}

		if (selectedCell != null && selectedCell.getPattern() != null) {
			getCells().add(findRepresentativeNode(selectedCell));
		}

		// expand or collapse (not recursively)
		runtime.updateVisibility(selectedCell, !expand, false);

		return reason;
	}

	/**
	 * Returns the cell's own model node, or else the model node of the nearest ancestor cell that
	 * has one. Returns null when no cell up the chain has one.
	 */
	protected HiNode findRepresentativeNode(LayeringCell cell) {
		// contribute to current actioning set
		HiNode viewNode = cell.getPattern().getModel();
		LayeringCell hi = cell.getParentCell();
		while (viewNode == null) {

			if (hi == null)
				break;

			viewNode = hi.getPattern().getModel();
			hi = hi.getParentCell();
		}
		return viewNode;
	}

	@Override
	protected boolean isRevealing() {
		return true;
	}
}
