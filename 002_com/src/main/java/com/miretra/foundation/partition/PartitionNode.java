package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.keys.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * An ElementalNode that has attributes and state.
 * 
 */

public class PartitionNode extends Node implements Partitionable {

	private final BitState info;

	PartitionNode(Graph parent, Keyed content) {
		super(parent, content);
		info = new BitState();
	}

	@Override
	public BitState getInfo() {
		return info;
	}

	/**
	 * The map is created on the first put. Until then, getAttribute returns null.
	 */
	private Map attributes = null;

	public void putAttribute(Object attr, Object value) {
		if (attributes == null)
			attributes = new HashMap(1);
		attributes.put(attr, value);
	}

	public Object getAttribute(Object attr) {
		return attributes == null ? null : attributes.get(attr);
	}

	/**
	 * Get the hierarchical source associated with the Partition node, or an
	 * exception if the node is not attached to one.
	 * 
	 * @param must
	 *            must this node wrap a hierarchy node?
	 */
	public HiNode getHiSource2(boolean must) {

		// With must set to false, a node without a HiNode yields null instead of throwing.
		if (item instanceof HiNode)
			return (HiNode) item;
		else if (must)
			throw new IllegalStateException(
					"ElementalNode::getHiSource() failed becaused the elemental node"
							+ " does not wrap a hinode");
		else
			return null;
	}

	/**
	 * Each view object is used as its own attribute key, so one node holds separate indices per
	 * view.
	 */
	public void setIndex(HGView view, int value) {
		putAttribute(view, new Integer(value));
	}

	public int getIndex(HGView view) {
		Integer i = (Integer) getAttribute(view);
		// The result is -1 when no index was set for this view.
		return i != null ? i.intValue() : -1;
	}
}
