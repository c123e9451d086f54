/*
 * Locates the diagram node for a model node, opens the diagram around it, and records its model
 * node in the action's cells. getLabel first looks the node up by key and expands its unforced
 * ancestors from the top down. If that misses, it walks the model path, and if there is still no
 * target it searches by description, climbing to the nearest described ancestor and expanding step
 * by step. Once a target is found, its ancestors are highlighted and single-cell layers below it
 * are descended. getLabel always returns null.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.foundation.layering.runtime.RuntimeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Highlight and expand a cell in the diagram based on a HiViewNode in the
 * model.
 */
public class RevealNodeAction extends RevealBaseAction {

	private final HiNode node;

	private final boolean expand;

	private final boolean ensureVisible;

	private RuntimeNode target = null;

	public RevealNodeAction(HiNode node, LayeringRuntime2 runtime, boolean expand, boolean ensureVisible,
			LayoutContext layoutContext, boolean strict) {
		super(runtime, null, layoutContext, strict);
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
		HiNode search = node;

		target = runtime.findNode(search.getKey());

		if (target == null) {

			HiNode[] path = search.getPathFromView();

			// Skips the first path entry and stops at the first level with no diagram node; each
			// level found before the searched node is expanded before the next lookup.
			for (int i = 1; i < path.length; i++) {

				RuntimeNode n = runtime.findNode(path[i].getKey());

				if (n == null)
					break;

				if (path[i] == search) {
					target = n;
				} else {
					// Expand (in order) if found
					expandNode(n, false);
				}

			}
		} else {

			RuntimeNode parent = (RuntimeNode) target.getParentCell();

			// Nothing is expanded when the direct parent is missing or already forced.
			if (parent != null && !parent.isForced()) {

				List<RuntimeNode> nodes = new ArrayList<RuntimeNode>(); 

				// Collects unforced ancestors up to the first forced (locked) one, then expands them from
				// the top down.
				while (!parent.isForced()) {
					nodes.add(parent);

					parent = (RuntimeNode) parent.getParentCell();

					if (parent == null)
						break;
				}

				// Reversed so the topmost ancestor opens first: collected [parent, grandparent]
				// expands grandparent, then parent.
				for (int i = (nodes.size() - 1); i >= 0; i--) {
					expandNode(nodes.get(i), false);
				}
			}

		}

		if (target == null) {

			String key = layoutContext.getModel().describe(search);

			// Find highest parent that matches
			RevealMatch m = findMatch(key, search);

			HiNode lastNode = null;
			// Each pass expands the current match and searches again; the loop ends when the match
			// is the searched node itself, when nothing matches, or when the same node matches
			// twice in a row.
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

			// A non-null m here always matched the searched node itself, since the loop leaves
			// only on that or with m null.
			if (m != null)
				target = m.target;
			else
				target = null;

		}

		if (target != null) {

			if (ensureVisible) {
				expandNode(target, true);
			}

			// Reveal if found
			if (target.getParentCell() != null)
				expandUpward(target.getParentCell());
			else
				target.setExpanded(true);

			if (target.isExpanded()) {

				List<LayeringCell> cells = target.getSubGrid().collectCells(false);

				// A target whose sub-grid holds one counted, expanded cell moves down to that
				// cell; the descent stops at an uncounted or unmodelled child, or at a collapsed
				// one.
				while (cells != null && cells.size() == 1) { // Skip single node
																// layers
					HiNode childNode = nodeOf(cells.get(0));
					if (childNode == null || !childNode.isCounted())
						break;

					target = (RuntimeNode) cells.get(0);
					if (!target.isExpanded())
						break;

					cells = target.getSubGrid().collectCells(false);
				}

				// Expand unforced (unlocked) cells without an item or holding the meta node
				for (LayeringCell cell : cells) {
					if (!cell.isForced() && (cell.getPattern() == null
							|| "Cell Meta Node".equals(cell.getPattern().toString())))
						expandNode((RuntimeNode) cell, false);
				}
			}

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
				if (node != null) {
					getCells().add(node);
				}
			}

		}

		return null; // no error msg
	}

	/**
	 * Highlights the cell and every ancestor; any unforced (unlocked) one marks the diagram modified.
	 */
	private void expandUpward(LayeringCell cell) {

		if (!cell.isForced()) {
			modified = true;
		}

		cell.setHighlighted(true);

		if (cell.getParentCell() != null)
			expandUpward(cell.getParentCell());

	}

	/**
	 * Looks the key up by name. On a miss it retries with the parent's description, climbing up to
	 * the model root, so the match names the nearest ancestor that the diagram knows.
	 */
	private RevealMatch findMatch(String key, HiNode node) {

		if (key != null) {
			RuntimeNode target = runtime.findByName(key);
			if (target != null) {
				return new RevealMatch(this, key, target, node);
			}

			HiNode parent = node.getParent2();
			if (parent != node.getRoot() && parent != null) {
				return findMatch(layoutContext.getModel().describe(parent), parent);
			}
		}

		return null;
	}
}
