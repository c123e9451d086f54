/*
 * Holds a set of partitionable items. View elements are broken down into their partition nodes
 * before they go in: entity nodes add their partition node, and groups add the contents of their
 * graphs.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of Partitionable objects with useful methods to bulk add and remove items.
 * 
 */

public class TidySet {

	private final Set items;

	public TidySet() {
		this.items = new HashSet();
	}

	public TidySet(TidySet set) {
		// The copy has its own set of the same items, so later changes don't affect the source.
		this.items = new HashSet(set.items);
	}

	public boolean add(Partitionable item) {
		return items.add(item);
	}

	public boolean contains(Partitionable item) {
		return items.contains(item);
	}

	public boolean addTarget(ViewNode node) {
		EntityNode en = node.getEntity();
		// An entity node adds its partition node. Otherwise the group's contents are added.
		return en != null ? addSource(en) : addPartition(node.getGroup());
	}

	public boolean addSource(EntityNode en) {
		return add(en.getPartitionNode());
	}

	public boolean addPartition(ViewGroup group) {
		boolean changed = false;

		Graph g = group.getGraph();
		// The graph's nodes go through addEdge into addTarget, so nested groups are added
		// recursively. The edges then add their children.
		for (GraphIterator i = g.nodeIterator(); i.hasNext();)
			if (addEdge((InferredNode)i.next()))
				changed = true;

		for (EdgeIterator i = g.edgeIterator(); i.hasNext();)
			if (addNode((ViewEdge) i.next()))
				changed = true;

		return changed;
	}

	public boolean addItem(ViewElement ve) {
		if (ve instanceof InferredNode) {
			return addEdge((InferredNode)ve);
		} else {
			return addNode((ViewEdge) ve);
		}
	}

	public boolean addNode(ViewEdge edge) {
		return items.addAll(edge.getChildren());
	}

	public boolean addEdge(InferredNode edge) {
		return addTarget(edge.getViewNode());
	}

	public boolean addAll(TidySet set) {
		return items.addAll(set.items);
	}

	public boolean removeAll(TidySet set) {
		return items.removeAll(set.items);
	}

	public Partitionable getSingle() {
		// This returns null unless exactly one item is held.
		return items.size() == 1 ? (Partitionable)items.iterator().next() : null;
	}

	public int size() {
		return items.size();
	}

	public Set copyItems() {
		// The caller gets a separate set, so changing it leaves this set as it is.
		return new HashSet(items);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TidySet ? items.equals(((TidySet) o).items) : false;
	}
}
