package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.analysis.AnalysisEdge;
import com.miretra.foundation.views.ChildLinkedNode;
import com.miretra.foundation.views.RelationUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A Dependency2 is the higher-level edge in an partition graph. Specifically,
 * it is between two HiLevelNodes that share one or more edges in the base DV graph.
 * 
 */
public class Dependency2 extends ChildLinkedNode
		implements PropertyHolder, AnalysisEdge {

	/**
	 * A kind for storing interesting attributes of an inferred edge
	 */
	private final RelationKind flags;

	/**
	 * Cached true if at least one of the elemental edges is flagged
	 */
	private boolean marked;

	private Map attributes = null;

	/**
	 * Constructor for an inferred edge between the two nodes
	 */
	public Dependency2(Node toNode, Node fromNode) {
		// The superclass takes the "to" node first, then the "from" node.
		super(toNode, fromNode);
		flags = new RelationKind();
	}

	protected void addChild(Edge aEdge, boolean setBidirectional) {
		// Every child must be an InferredEdge, or the cast below throws ClassCastException.
		super.addChild(aEdge, setBidirectional);
		InferredEdge inferredEdge = (InferredEdge) aEdge;
		if (inferredEdge.isFlagged()) {
			// marked is only ever set here, never cleared, and recomputeFlags leaves it unchanged.
			marked = true;
		}
		flags.merge(inferredEdge.getAccumulator());
	}

	/**
	 * Returns the specified endpoint of this edge.
	 */
	public InferredNode getEndpoint(byte end) {

		// Both endpoints must be InferredNodes.
		return (InferredNode) super.getEnd(end);
	}

	/**
	 * Returns the number of elemental edges associated with the inferred edge
	 */
	public int getElementalCount() {
		return children.size();
	}

	/**
	 * Returns the ith elemental edge associated with this inferred edge
	 */
	public InferredEdge getElemental(int i) {
		return (InferredEdge) children.get(i);
	}

	/**
	 * Convenience method when you think the edge has one and only one elemental edge.
	 */
	public InferredEdge getSoleElemental() {
		// Throws for zero children as well as for two or more.
		if (children.size() != 1) {
			throw new IllegalStateException("Someone invoked getSoleElemental but this inferred edge does not have one and only elemental");
		}
		return getElemental(0);
	}

	public boolean isLeafEdge() {
		// True when either endpoint is a partition group.
		return ((InferredNode) to).isPartitionGroup()
				|| ((InferredNode) from).isPartitionGroup();
	}

	/**
	 * @return true if at least one of the elemental edges added to this edge is flagged.
	 */
	public boolean isMarked() {
		return marked;
	}

	/**
	 * Returns the primary relation state of this edge
	 */
	public int getCount() {
		return RelationUtil.primaryState(this);
	}

	public RelationKind getFlags() {
		return flags;
	}

	/**
	 * Resets this inferred edge's kind only. Not for use on other relation flags,
	 * particularly count.
	 */
	void recomputeFlags() {
		// Reset, then OR in every elemental's accumulator; the result equals adding the current
		// children again from scratch.
		flags.reset();
		for (int i = 0; i < getElementalCount(); i++) {
			InferredEdge elem = getElemental(i);
			flags.merge(elem.getAccumulator());
		}
	}

	/**
	 * Resets this inferred edge's count only. Not for use on other relation flags
	 */
	void recomputeCount() {
		// unique is true only for exactly one elemental. With no elementals the count stays 0.
		boolean unique = getElementalCount() == 1;
		int result = 0;
		for (int i = 0; i < getElementalCount(); i++) {
			result = RelationUtil.combineFlags(getElemental(i), result, unique);
		}
		super.setCount(result);
	}

	/**
	 * Implementation of PropertyHolder
	 */
	public void putAttribute(Object key, Object value) {
		// Created on the first put, so edges without attributes hold no map; getAttribute returns
		// null until then.
		if (attributes == null) {
			attributes = new HashMap(1);
		}
		attributes.put(key, value);
	}

	/** Implementation of PropertyHolder */
	public Object getAttribute(Object key) {
		return attributes == null ? null : attributes.get(key);
	}

}
