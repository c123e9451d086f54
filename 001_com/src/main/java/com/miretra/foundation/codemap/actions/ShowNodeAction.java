/*
 * Finds the diagram node for a model node by its description, expanding matched ancestors until
 * the node itself is found. It then highlights the ancestor chain, descends single-cell layers and
 * records the node's model node in the action's cells. Unlike the reveal action it does no key or
 * path lookup, and a failed search marks the diagram modified. The shorter constructor passes true
 * for logResults, and getLabel always returns null.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;

import java.util.List;

/**
 * Highlight and expand a cell in the diagram based on a HiViewNode in the
 * model.
 */
public class ShowNodeAction extends RevealBaseAction {

	private final HiNode node;

	private final boolean expand;

	private final boolean ensureVisible;

	private RuntimeNode target = null;

	public ShowNodeAction(HiNode node, LayeringRuntime2 diagram, boolean expand, boolean ensureVisible,
			LayoutContext layoutContext) {
		this(node, diagram, expand, ensureVisible, layoutContext, true);
	}

	public ShowNodeAction(HiNode node, LayeringRuntime2 diagram, boolean expand, boolean ensureVisible,
			LayoutContext layoutContext, boolean logResults) {
		super(diagram, null, layoutContext, logResults);
		this.node = node;
		this.expand = expand;
		this.ensureVisible = ensureVisible;
	}

	public boolean isExpansion() {
		return true;
	};

	public boolean allowsEmpty() {
		return false;
	}

	public LayeringItem getItem() {
		return target;
	}

	public boolean usesNodeList() {
		return true;
	}

	public boolean isAlwaysVisible() {
		return true;
	}

	public boolean isSilent() {
		return false;
	}

	public boolean isRecordable() {
		return true;
	}

	public String getLabel() {

		// Without a runtime there is nothing to search, so the action ends at once with no change.
		if (runtime == null)
			return null;

		HiNode search = node;

		String key = layoutContext.getModel().describe(search);

		// Find highest parent that matches
		ShowMatch m = findMatch(key, search);

		HiNode lastNode = null;
		// Expands each ancestor match and searches again until the searched node itself matches,
		// nothing matches, or the same node would repeat.
		while (m != null && m.node != search) {

			expandNode(m.target, ensureVisible);

			m = findMatch(key, search);

			if (m != null) {
				if (lastNode == m.node) {
					m = null;
					break; // Should not repeat last node
				}
				lastNode = m.node;
			}
		}

		// With ensureVisible set, the final match is expanded once more with the visible flag
		// before it is taken as the target.
		if (ensureVisible && m != null) {
			expandNode(m.target, true);
		}

		if (m != null) {
			target = m.target;

			// Reveal if found
			if (target.getParentCell() != null)
				expandUpward(target.getParentCell());
			else
				target.setExpanded(true);

		}

		else {
			target = null;
			// A search that finds nothing still counts as a change to the diagram.
			modified = true;
		}

		if (target != null) {
			if (target.isExpanded()) {

				List<LayeringCell> cells = target.getSubGrid().collectCells(false);

				while (cells != null && cells.size() == 1) { // Skip single node
																// layers

					HiNode childNode = nodeOf(cells.get(0));
					// As in the reveal action, a cell without a model node stops the descent.
					if (childNode == null || !childNode.isCounted())
						break;

					target = (RuntimeNode) cells.get(0);
					if (!target.isExpanded())
						break;

					cells = target.getSubGrid().collectCells(false);
				}
			}
		}

		// Updates visibility for the final target after any descent, passing false as the expand
		// action does.
		runtime.updateVisibility(target, false, false);

		if (expand) {
			if (target != null && target.isExpanded()) {
				for (RuntimeNode cell : (List<RuntimeNode>) (List) target.getSubGrid().collectCells(true)) {
					if (cell.hasLiteralPattern())
						cell.setHighlighted(true);
				}
			}
		}

		if (target != null && target.getPattern() != null) {

			HiNode node = nodeOf(target);

			getCells().add(node);

		}

		return null; // no error msg
	}

	private void expandUpward(LayeringCell cell) {

		if (!cell.isForced()) {
			modified = true;
		}

		cell.setHighlighted(true);

		if (cell.getParentCell() != null)
			expandUpward(cell.getParentCell());

	}

	/**
	 * Same climb as in the reveal action: on a miss it tries each ancestor's description up to the
	 * model root and returns the nearest one that the diagram knows.
	 */
	private ShowMatch findMatch(String key, HiNode node) {

		if (key != null) {
			RuntimeNode target = runtime.findByName(key);
			if (target != null) {
				return new ShowMatch(this, key, target, node);
			}

			HiNode parent = node.getParent2();
			if (parent != node.getRoot() && parent != null) {
				return findMatch(layoutContext.getModel().describe(parent), parent);
			}
		}

		return null;
	}
}
