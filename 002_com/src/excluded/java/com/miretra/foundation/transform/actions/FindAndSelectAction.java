/*
 * Locates the runtime cell for a given node by opening cells along the node's ancestry until a
 * cell for the node itself appears, then expands that cell's ancestors and, optionally, its
 * literal children. The found cell becomes the parent reported by getParent, and its node is added
 * to the cells. findNextLink climbs from the node toward the root to the nearest ancestor that
 * already has a runtime cell, and PathCandidate carries that match back.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.RuntimeLayering;

import java.util.List;

public class FindAndSelectAction extends RuntimeLayeringAction {
	private final HiNode node;
	private final boolean expand;
	private final boolean selectTarget;
	/**
	 * Set by getLabel; null until then, and null again when no cell was found.
	 */
	private LSRCell target;

	public FindAndSelectAction(HiNode node, RuntimeLayering layering,
			boolean expand, boolean selectTarget, LayeringContext context) {
		super(layering, null, context, false);
		this.target = null;

		this.node = node;
		this.expand = expand;
		this.selectTarget = selectTarget;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isTop() {
		return false;
	}

	@Override
	public LayeringItem getParent() {
		return this.target;
	}

	@Override
	public boolean isPresent() {
		return true;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public String getLabel() {
		HiNode current = this.node;

		String name = layering.getNameMapper().nameFor(current);

		// The first link is the nearest ancestor, possibly the node itself, whose name already
		// resolves to a cell in the runtime grid.
		PathCandidate link = findNextLink(name, current);
		HiNode previous = null;
		// Keep opening cells until the node itself is reached or no progress is made
		while ((link != null) && (link.node != current)) {
			openCell(link.target, true);

			link = findNextLink(name, current);
			if (link != null) {
				// If the same ancestor is found twice in a row, opening its cell revealed nothing
				// deeper, so the search stops and the node is treated as not found.
				if (previous == link.node) {
					link = null;
					break;
				}
				previous = link.node;
			}
		}
		// selectTarget opens the final cell as well, even when it is the node's own cell.
		if ((this.selectTarget) && (link != null)) {
			openCell(link.target, true);
		}
		if (link != null) {
			this.target = link.target;

			// A cell with a parent cell has that chain expanded here, which sets needsUpdate if
			// any ancestor was collapsed; otherwise the cell expands its own ancestors.
			if (this.target.getParentCell() != null) {
				expandAncestors(this.target.getParentCell());
			} else {
				this.target.expandAncestors();
			}

		} else {
			this.target = null;

			// No cell was found, so an update is requested.
			this.needsUpdate = true;
		}

		if ((this.target != null) && (this.target.hasSubGrid())) {
			// While the target's sub-grid shows exactly one child whose node is not a leaf, the
			// target moves down into that child, stopping at a child without a sub-grid.
			for (List vsible = this.target
					.getSubGrid().getChildCells(
							false); (vsible != null) && (vsible.size() == 1)
							&& (!getNode((LayeringCell) vsible.get(0))
									.isLeaf()); vsible = this.target
					.getSubGrid().getChildCells(false)) {
				this.target = (LSRCell) vsible.get(0);
				if (!this.target.hasSubGrid())
					break;
			}
		}
		if ((this.expand) && (this.target != null)
				&& (this.target.hasSubGrid())) {
			// With expand set, every literal-pattern child of the final target is expanded; this
			// call passes true to getChildCells where the descent above passes false.
			for (LSRCell lsrCell : (List<LSRCell>) (List) this.target
					.getSubGrid().getChildCells(true)) {
				if (lsrCell.hasLiteralPattern())
					lsrCell.setExpanded(true);
			}
		}
		// Only a target with a pattern contributes its node; getLabel itself always returns null.
		if ((this.target != null) && (this.target.getPattern() != null)) {
			getCells().add(getNode((LayeringCell) this.target));
		}
		return null;
	}

	private void expandAncestors(LayeringCell cell) {
		// Recurses up to the top parent cell, expanding each one and setting needsUpdate if any
		// was collapsed.
		if (!cell.isExpanded()) {
			this.needsUpdate = true;
		}
		cell.setExpanded(true);
		if (cell.getParentCell() != null)
			expandAncestors(cell.getParentCell());
	}

	// Walks up the hierarchy until a node with a matching runtime cell is found
	private PathCandidate findNextLink(String searchName, HiNode path) {
		// A null name ends the search, and so does reaching the root or a missing parent, so the
		// root is only tried when it is the starting node.
		if (searchName != null) {
			LSRCell target = runtimeGrid
					.findCell(searchName);
			if (target != null) {
				return new PathCandidate(this, searchName, target,
						path);
			}
			HiNode parent = path.getParent2();

			if ((parent != path.getRoot()) && (parent != null)) {
				return findNextLink(layering.getNameMapper().nameFor(parent), parent);
			}
		}
		return null;
	}
}
