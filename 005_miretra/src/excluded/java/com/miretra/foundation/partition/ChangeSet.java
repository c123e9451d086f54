/*
 * Collects the changed elemental items in one set, and its accepts methods add to that set rather
 * than only testing it. A measure target adds its entity. A target without a measure sends the
 * walk to its owner group, which adds every child node and the elemental children of every child
 * edge. Child nodes go back through accepts, so nested groups end up as entities. Each method
 * returns true only if the set grew.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.NodeCursor;

import java.util.HashSet;
import java.util.Set;

/**
 * A neutral, partitioning-free way to share information about the
 * elemental items that were changed.
 */
public class ChangeSet {

	/**
	 * Every constructor builds a new HashSet, so later changes to a source set or to another
	 * ChangeSet do not reach this one.
	 */
	private final Set /*Item or other elemental item*/
	elements;
	public ChangeSet() {
		elements = new HashSet();
	}
	public ChangeSet(ChangeSet changeSet) {
		elements = new HashSet(changeSet.elements);
	}
	public ChangeSet(Set set) {
		elements = new HashSet(set);
	}
	public boolean add(ElementalItem changedEdge) {
		return elements.add(changedEdge);
	}
	public boolean contains(ElementalItem changedEdge) {
	    return elements.contains(changedEdge);
	  }
	public boolean accepts(PartitionTarget target) {

		EntityNode measure = target.getMeasure();
		if (measure != null) {
			return acceptsMeasure(measure);
		}
		else {
			return acceptsPartition(target.getOwner());
		}
	}
	public boolean acceptsEdge(Dependency2 inferredEdge) {
		return elements.addAll(inferredEdge.getChildren());
	}
	public boolean acceptsMeasure(EntityNode node) {
		return add(node.getEntity());
	}
	/**
	 * Neither loop stops at the first true, so every node and every edge is added. The result only
	 * records whether any step grew the set.
	 */
	public boolean acceptsPartition(PartitionGroup group2) {

		boolean result = false;

		Graph2 childGraph = group2.getChildGraph();
		NodeCursor nodeIter = childGraph.nodeIterator();
		while (nodeIter.hasNext()) {
			if (acceptsMeasureNode((InferredNode) nodeIter.next())) {
				result = true;
			}
		}

		EdgeIterator edgeIterator = childGraph.edgeIterator();
		while (edgeIterator.hasNext()) {
			if (acceptsEdge((Dependency2) edgeIterator.next())) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Any holder that is not an InferredNode is cast to Dependency2, so another PropertyHolder
	 * type fails with a ClassCastException.
	 */
	public boolean acceptsItem(PropertyHolder holder) {
		if (holder instanceof InferredNode) {
			return acceptsMeasureNode((InferredNode) holder);
		}
		else {
			return acceptsEdge((Dependency2) holder);
		}
	}
	public boolean acceptsMeasureNode(InferredNode node) {
		return accepts(node.getGroup());
	}
	public boolean removeAll(ChangeSet c) {
		return elements.removeAll(c.elements);
	}
	public boolean addAll(ChangeSet c) {
		return elements.addAll(c.elements);
	}

	/**
	 * Get a copy of the set of items that is the foundation for these changes.
	 */
	public Set copyElements() {
		return new HashSet(elements);
	}

	/**
	 * Convenience function for when you are sure you want the only elemental items
	 * in the collection.
	 */
	public ElementalItem getSingle() {
		// Returns null for an empty set and also for a set with two or more elements.
		return elements.size() == 1 ? (ElementalItem)elements.iterator().next() : null;
	}

	public int size() {
		return elements.size();
	}

	/**
	 * Two change sets are equal when they hold equal elements, whichever constructor built them.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ChangeSet) {
			return elements.equals(((ChangeSet)obj).elements);
		}
		else {
			return false;
		}
	}

}
