/*
 * Adapts a graph node into the hierarchy. The user object and the collapsed, highlighted, hidden,
 * pinned and selectable states are all read from the graph node's payload, which is cast to
 * NodeData, so any other payload throws ClassCastException there. Name lookups use the payload
 * only when it is a NameInfo that has a name. Each such node counts weight 1.
 */
package com.miretra.foundation.filter;

import com.miretra.foundation.data.NameInfo;
import com.miretra.foundation.data.NodeData;
import com.miretra.foundation.data.NodeDataHolder;

/**
 * HiNodes that wrap graph Node objects and read their state from the node's data.
 */
public abstract class GraphBackedNode extends HierarchyNode implements NodeDataHolder {

	protected final com.miretra.foundation.graph.Node graphNode;

	public GraphBackedNode(com.miretra.foundation.graph.Node graphNode) {

		this.graphNode = graphNode;

	}

	@Override
	public final Object getUserObject() {
		return graphNode.getUserObject();
	}

	@Override
	public int getOwnWeight() {
		return 1;
	}

	/**
	 * @return the Node this HiNode is backed by
	 */
	public final com.miretra.foundation.graph.Node getGraphNode() {
		return graphNode;
	}

	public final NodeData getCore() {
		return (NodeData) getGraphNode().payload;
	}

	public final NameInfo getNameInfo() {
		return graphNode.payload instanceof NameInfo ? (NameInfo) graphNode.payload : null;
	}

	public final boolean isCollapsed() {
		return getCore().isCollapsed();
	}

	public final boolean isHighlighted() {
		return getCore().isHighlighted();
	}

	public final boolean isHidden() {
		return getCore().isHidden();
	}

	public final boolean isPinned() {
		return getCore().isPinned();
	}

	public final boolean isSelectable() {
		return getCore().isSelectable();
	}

	private final NameInfo getNamedInfo() {
		NameInfo result = getNameInfo();
		// A NameInfo without a name is treated the same as no NameInfo, so callers get null in
		// both cases.
		return result == null ? null : result.hasName() ? result : null;
	}

	/**
	 * The first name info found on the way up to the root
	 */
	private final NameInfo findNamedInfo() {

		NameInfo result = getNamedInfo();
		// Climbs parents only while they are graph-backed, returning null at the first parent that
		// is not.
		return result != null ? result : getParent2() instanceof GraphBackedNode
				? ((GraphBackedNode) getParent2()).findNamedInfo() : null;

	}

	private final String getNameText() {

		NameInfo name = getNamedInfo();
		return name == null ? null : name.getName();

	}

	protected final String getSimpleName(boolean force, char separator) {

		String name = getNameText();

		if (name != null) {
			int sep = name.lastIndexOf(separator);
			// With separator '.', "a.b.C" gives "C", and a name without the separator is returned
			// whole.
			return sep == -1 ? name : name.substring(sep + 1);
		}

		return null;

	}

}
