package com.miretra.widgets;

import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValueHolder;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Cell;
import com.miretra.widgets.tree.TreeNodeBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Contains utility methods for resolving an object to a corresponding
 * hierarchy node.
 * <p>
 * Objects that cannot be resolved yield <code>null</code>.
 */
public class NodeResolver {

	/**
	 * Resolve a value to a {@link HierarchyNode}.
	 */
	public static HierarchyNode toNode(Object value) {

		// Wrappers are unwrapped recursively until a HierarchyNode or an unknown type is reached.
		// The tests run in this order, so a value matching several types takes the first matching
		// branch.
		if (value == null)
			return null;

		if (value instanceof EntityNode)
			return toNode(((EntityNode) value).getHGEntity());

		if (value instanceof HierarchyNode)
			return (HierarchyNode) value;

		if (value instanceof ValueHolder)
			return toNode(((ValueHolder) value).asNode());

		if (value instanceof DefaultMutableTreeNode)
			return toNode(((DefaultMutableTreeNode) value).getUserObject());
		
		if (value instanceof TreeNodeBase)
			return toNode(((TreeNodeBase) value).getUserObject());

		if (value instanceof Node)
			return toNode(((Node) value).value);

		// A cell resolves only through its pattern's node. A cell without a pattern or node gives
		// null.
		if (value instanceof Cell) {
			Cell c = (Cell) value;
			return (c.getPattern() != null) && (c.getPattern().getNode() != null) ? c.getPattern().getNode() : null;
		}

		return null;

	}

	/**
	 * Resolve values to an array of {@link HierarchyNode}.
	 * 
	 * @see #toNode(Object)
	 */
	public static HierarchyNode[] toNodes(Collection values) {

		List l = new ArrayList();

		for (Object value : values) {

			HierarchyNode node = toNode(value);

			// Unresolvable values are logged and dropped, so the array can be shorter than the
			// input. An empty collection gives an empty array.
			if (node != null)
				l.add(node);
			else
				System.err.println("Cannot convert " + value + " to HiNode");

		}

		HierarchyNode[] n = new HierarchyNode[l.size()];
		l.toArray(n);
		return n;

	}

}
