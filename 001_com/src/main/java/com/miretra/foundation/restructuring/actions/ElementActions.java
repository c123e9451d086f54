package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.MoveGroupOp;
import com.miretra.foundation.restructuring.RSOpFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Restructuring actions on single elements of the model, for the code map's node list actions.
 */
public class ElementActions {

	private ElementActions() {
	}

	/**
	 * Groups the node: it is wrapped into a new folder of its own name (see createNamed).
	 */
	public static MoveGroupOp nodeAction(HiNode node, boolean includeChildren) {
		// includeChildren is passed as nested. True moves the node itself into a new folder of its
		// name; false moves its children into one inside it.
		return createNamed(node, node.getName(false), includeChildren);
	}

	/**
	 * Wraps into a new folder of the given name: with nested, the node itself, in the node's
	 * parent, so the node ends up nested in the folder; otherwise the node's children, in the node.
	 */
	public static MoveGroupOp createNamed(HiNode node, String name, boolean nested) {
		List<HiNode> items = new ArrayList<HiNode>();
		if (nested) {
			items.add(node);
			// The node's parent is the target, so the new folder takes the node's place there.
			return RSOpFactory.createWrap(items, node.getParent2(), name);
		}
		items.addAll(node.getChildNodes());
		// A node without children gives an empty list to wrap.
		return RSOpFactory.createWrap(items, node, name);
	}
}
