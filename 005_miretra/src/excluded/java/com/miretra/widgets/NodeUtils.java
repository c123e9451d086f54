package com.miretra.widgets;

import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.views.HasNode;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.layering.Cell;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Utilities for a few different node types.
 * 
 */

public class NodeUtils {

	/**
	 * Get the HiNode contained by the object. For example, if an object
	 * implements HasNode, its node is looked up recursively.
	 * This can be used to map many different components (such as lists and
	 * trees) to their actual contents.
	 * 
	 * @param object Object to get HiNode from.
	 * @return Contained HiNode.
	 */
	public static Item findNode(Object object) {

		// The order of these checks matters. EntityNode is unwrapped before the Item test, and an
		// Item is returned as-is before HasNode is consulted. Recursion keeps peeling wrappers
		// until it reaches an Item or an unknown type, and an unknown type gives null.
		if (object == null)
			return null;
		else if (object instanceof EntityNode)
			return NodeUtils.findNode(((EntityNode) object).getEntity());
		else if (object instanceof Item)
			return (Item) object;
		else if (object instanceof NodeEntry)
			return ((NodeEntry) object).node;
		else if (object instanceof NodeCount)
			return ((NodeCount) object).node;
		else if (object instanceof HasNode)
			return findNode(((HasNode) object).getNode());
		else if (object instanceof DefaultMutableTreeNode)
			return findNode(((DefaultMutableTreeNode) object).getUserObject());
		else if (object instanceof AbstractTreeNode)
			return findNode(((AbstractTreeNode) object).getUserObject());
		else if (object instanceof com.miretra.foundation.graph.Node)
			return findNode(((com.miretra.foundation.graph.Node) object).item);
		// ======= ADDITIONS FOR LAYERING
		else if (object instanceof Cell) {
            Cell cell = (Cell) object;
			// A cell without a pattern, or whose pattern has no item, yields null.
			return cell.getPattern() == null || cell.getPattern().getItem() == null ? null : cell.getPattern().getItem();
		}

		else
			return null;
	}

	public static Item[] toNodes(Collection collection) {
		List nodes = new ArrayList();
		for (Iterator iter = collection.iterator(); iter.hasNext();) {
			Object object = iter.next();
			// Unconvertible elements are logged and dropped, so the array can be shorter than the
			// collection. Iteration order is kept, and an empty collection gives an empty array.
			Item node = findNode(object);
			if (node != null)
				nodes.add(node);
			else
				HeadwayLogger.info("Cannot convert " + object + " to HiNode");
		}

		// constuct array
		Item[] array = new Item[nodes.size()];
		nodes.toArray(array);
		return array;
	}
}
