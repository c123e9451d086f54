/*
 * Rolled-up edge between two inferred nodes that aggregates a bundle of TidyEdge children. Adding
 * a child records whether any child is flagged and ORs the child's bits into this edge's flags.
 * refreshFlags rebuilds the flags from the current children, and recomputeWeight folds every child
 * through EdgeFlags into a weight mask.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.RollupEdge;

import java.util.HashMap;
import java.util.Map;

/**
 * Edge of an inferred view graph
 */
public class ViewEdge extends RollupEdge implements ViewElement {

	// status flags merged from the child edges
	private final BitState flags;

	private boolean anyFlagged;

	private Map properties = null;

	public ViewEdge(Node tail, Node head) {
		super(tail, head);
		this.flags = new BitState();
	}

	@Override
	protected void addChild(Edge c, boolean primary) {
		super.addChild(c, primary);

		// Children must be TidyEdges; any other edge type fails this cast.
		TidyEdge tc = (TidyEdge) c;

		if (tc.isFlagged()) {
			anyFlagged = true;
		}

		flags.merge(tc.getInfo());
	}

	public InferredNode getNodeAt(byte direction) {
		return (InferredNode) super.getNodeAt(direction);
	}

	public int getCount() {
		return children.size();
	}

	public TidyEdge getEdge(int i) {
		return (TidyEdge) children.get(i);
	}

	public boolean hasFlaggedEdge() {
		return anyFlagged;
	}

	// ViewElement
	@Override
	public BitState getInfo() {
		return flags;
	}

	/**
	 * Re-read status
	 */
	void refreshFlags() {
		// Clearing first makes the result reflect only the current child bits instead of
		// accumulating across calls.
		flags.clear();

		// read through attributes from child edges
		for (int i = 0; i < getCount(); i++) {
			TidyEdge edge = getEdge(i);
			flags.merge(edge.getInfo());
		}
	}

	void recomputeWeight() {

		// The singleton case, exactly one child edge, is passed to each computeFlags call, which
		// starts from an empty mask of 0.
		boolean singleton = getCount() == 1;
		int mask = 0;

		for (int i = 0; i < getCount(); i++) {
			TidyEdge edge = getEdge(i);
			mask = EdgeFlags.computeFlags(edge, mask, singleton);
		}

		super.setWeight(mask);
	}

	public int computeDepth() {
		return EdgeFlags.classifyLower(this);
	}

	public void putProperty(Object key, Object value) {
		if (properties == null) {
			properties = new HashMap(1);
		}
		properties.put(key, value);
	}

	public Object getProperty(Object key) {
		return properties == null ? null : properties.get(key);
	}

}
