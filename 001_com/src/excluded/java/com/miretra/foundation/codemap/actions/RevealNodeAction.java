package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.hiView.HiViewNode;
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

	private final HiViewNode node;

	private final boolean expand;

	private final boolean ensureVisible;

	private RuntimeNode target = null;

	public RevealNodeAction(HiViewNode node, LayeringRuntime2 runtime, boolean expand, boolean ensureVisible,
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

	/**
	 * Finds the cell for a model node, expanding ancestors until it is shown, then drops into
	 * single child layers.
	 */
	public String getLabel() {
		HiViewNode search = node;

		target = runtime.findNode(search.getKey());

		if (target == null) {

			HiViewNode[] path = search.getPathFromRoot();

			// Starts at 1 to skip the root; stops at the first ancestor with no runtime node.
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

			RuntimeNode parent = (RuntimeNode) target.getParent();

			if (parent != null && !parent.isLocked()) {

				List<RuntimeNode> nodes = new ArrayList<RuntimeNode>(); 

				// Collects unlocked ancestors up to the first locked one, then expands them from
				// the top down.
				while (!parent.isLocked()) {
					nodes.add(parent);

					parent = (RuntimeNode) parent.getParent();

					if (parent == null)
						break;
				}

				for (int i = (nodes.size() - 1); i >= 0; i--) {
					expandNode(nodes.get(i), false);
				}
			}

		}

		if (target == null) {

			String key = layoutContext.keys().keyOf(search);

			// Find highest parent that matches
			RevealMatch m = findMatch(key, search);

			HiViewNode lastNode = null;
			// Each pass expands the highest matching ancestor and searches again; a repeated match
			// means no progress, so the search stops.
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
			if (target.getParent() != null)
				expandUpward(target.getParent());
			else
				target.expandSelf();

			if (target.isExpanded()) {

				List<LayeringCell> cells = target.getSubGrid().getCells(false);

				// Descends while a layer holds just one cell, stopping at excluded nodes or
				// collapsed cells.
				while (cells != null && cells.size() == 1) { // Skip single node
																// layers
					HiViewNode childNode = nodeOf(cells.get(0));
					if (childNode == null || childNode.isExcluded())
						break;

					target = (RuntimeNode) cells.get(0);
					if (!target.isExpanded())
						break;

					cells = target.getSubGrid().getCells(false);
				}

				// Expand unlocked cells without an item or holding the meta node
				for (LayeringCell cell : cells) {
					if (!cell.isLocked() && (cell.getPattern() == null
							|| "Cell Meta Node".equals(cell.getPattern().toString())))
						expandNode((RuntimeNode) cell, false);
				}
			}

			if (expand) {

				if (target != null && target.isExpanded()) {
					for (RuntimeNode cell : (List<RuntimeNode>) (List) target.getSubGrid().getCells(true)) {
						if (cell.isGroup())
							cell.setHighlighted(true);
					}
				}
			}

			if (target != null && target.getPattern() != null) {

				HiViewNode node = nodeOf(target);
				if (node != null) {
					getCells().add(node);
				}
			}

		}

		return null; // no error msg
	}

	/**
	 * Highlights the cell and every ancestor; any unlocked one marks the diagram modified.
	 */
	private void expandUpward(LayeringCell cell) {

		if (!cell.isLocked()) {
			modified = true;
		}

		cell.setHighlighted(true);

		if (cell.getParent() != null)
			expandUpward(cell.getParent());

	}

	/**
	 * Returns a match for the key, or walks up to the parent's key; null once the root is reached
	 * or a key is null.
	 */
	private RevealMatch findMatch(String key, HiViewNode node) {

		if (key != null) {
			RuntimeNode target = runtime.findByName(key);
			if (target != null) {
				return new RevealMatch(this, key, target, node);
			}

			HiViewNode parent = node.getParent2();
			if (parent != node.getRootNode() && parent != null) {
				return findMatch(layoutContext.keys().keyOf(parent), parent);
			}
		}

		return null;
	}
}
