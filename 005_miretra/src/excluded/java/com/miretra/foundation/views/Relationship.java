package com.miretra.foundation.views;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class Relationship {

	// _______________________________________________________________________________

	private int totalWeight = 0;      // total # dependencies summed from edges
	private int count = 0;            // # relationships between node sets
	private int rollup = 0;           // rolled-up value of the relations

	// list of relations rolling up to this (used in detail mode only)
	private List relations = new ArrayList(); 
	
	/**
	 * Keyed by the relation itself, so an equal edge added twice is counted once.
	 */
	private HashMap seen = new HashMap(); // any relation instance added

	private final boolean detailed;

	// sets containing endpoint items
	private Set[] endpointSets = new Set[] { new HashSet(), new HashSet() };

	// labels that 'humanize' the nodes, optional
	private String[] endpointLabels = new String[] { null, null };

	// _______________________________________________________________________________

	public Relationship(boolean detailed) {
		this.detailed = detailed;

		// Re-creates the same empty containers the field initialisers already set.
		if (detailed) {
			relations = new ArrayList();
			endpointSets = new Set[] { new HashSet(), new HashSet() };
		}
	}

	// _______________________________________________________________________________

	// __________________________ PUBLIC API ________________________ //

	/** Endpoint items at the given end */
	public abstract Item[] getEndpoints(byte end);

	/** Description of the given end */
	public abstract String describeEndpoint(byte end);

	/** Returns whether or not any endpoints exist */
	public final boolean isEmpty() {
		// Empty only when both ends have no endpoints.
		return getEndpoints((byte) 0).length == 0 && getEndpoints((byte) 1).length == 0;
	}
	
	/** Returns true if this instance is in detailed mode, i.e. will store the actual edges */
	public final boolean isDetailed() {
		return detailed;
	}

	/** Number of distinct relations added */
	public final int getCount() {
		return count;
	}

	/** Total dependency weight summed from relations */
	public final int getTotalWeight() {
		return totalWeight;
	}
	
	/** Rolled-up value of the relations */
	public final int getRollup() {
		return rollup;
	}

	/** List of Edge instances assembled for this where requested in detailed mode */
	public final List getRelations() {
		return relations;
	}

	/**
	 * Graph edges of the relations, null when there is no relation list
	 */
	public final List getTargets() {
		if (relations == null)
			return null;
		else {
			List targets = new ArrayList(relations.size());

			Iterator i = relations.iterator();
			while (i.hasNext())
				targets.add(((Edge)i.next()).getGraphEdge());

			return targets;
		}
	}

	public final Set getEndpointSet(byte end) {
		// Null unless detailed.
		return detailed ? endpointSets[end] : null;
	}

	/** Graph edge between the single graph items at both ends, if any */
	public final com.miretra.foundation.graph.Edge toGraphRelation() {
		GraphItem left = getSingleItem((byte) 0);
		if (left != null) {
			GraphItem right = getSingleItem((byte) 1);
			if (right != null)
				return left.getGraphNode().findEdge(right.getGraphNode());
		}
		return null;
	}

	/** Method to get category for this relation on a graph */
	public final int getCategory() {
		com.miretra.foundation.graph.Edge g = toGraphRelation();

		// 4 is the category used when there is no single graph edge between both ends.
		return g == null ? 4 : getOwnerView().graph.getSettings().getCategory(g);
	}

	/** Size for line weight */
	public final int getSize() {
		com.miretra.foundation.graph.Edge g = toGraphRelation();

		return g == null ? 0 : g.getSize();
	}

	private GraphItem getSingleItem(byte end) {
		Item[] ends = getEndpoints(end);

		// Only exactly one graph item at an end gives a single item; zero, several or non-graph
		// items give null.
		if (ends.length != 1 || !ends[0].isGraphItem())
			return null;
		else
			return (GraphItem)ends[0];
	}

	/** Get whatever view owns this rel. */
	public final ItemTree getOwnerView() {
		// Uses the first end with endpoints; null if both are empty.
		for (byte end = 0; end < 2; end++) {
			Item[] endpoints = getEndpoints(end);
			if (endpoints.length > 0)
				return endpoints[0].getView();
		}

		return null;
	}
	
	// Debugging aid
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(describeEndpoint((byte) 0));
		ret.append(" --"); ret.append(getCount()); ret.append("--> ");
		ret.append(describeEndpoint((byte) 1));
		return ret.toString();
	}

	// __________________________ INTERNAL CALLBACK _________________ //

	protected final void addRelation(Edge relation) {
		addRelationImpl(relation, detailed);
	}

	private final void addRelationImpl(Edge relation, boolean store) {
		// Duplicates are dropped before any totals change.
		if (seen.get(relation) != null) // seen this one already
			return;
		else
			seen.put(relation, relation);

		count++;
		totalWeight += relation.getGraphEdge().getWeight();

		// Exact when the relation joins precisely the single items of both ends; rollup treats it
		// differently.
		boolean exact = relation.getEndpoint((byte) 0) == getSingleItem((byte) 0) && relation.getEndpoint((byte) 1) == getSingleItem((byte) 1);
		rollup = RelationUtil.rollup(relation.getGraphEdge(), rollup, exact);

		if (store) {
			// Stored only in detailed mode; recalcRollups passes false so relations are not
			// appended again.
			relations.add(relation);

			for (byte end = 0; end < 2; end++)
				endpointSets[end].add(relation.getEndpoint(end));
		}
	}

	protected final void addEdge(com.miretra.foundation.graph.Edge edge, Item a, Item b, byte dir) {
		// dir 0 keeps a to b; any other value reverses it.
		Item from = dir == 0 ? a : b;
		Item to = dir == 0 ? b : a;

		addRelation(new Edge(from, to, edge));
	}

	// Call from constructor after all relations added
	protected final void freeze() {
		// After freezing, relations and endpoint sets are read-only, so any later stored addition
		// would fail.
		if (detailed) {
			((ArrayList)relations).trimToSize();
			relations = Collections.unmodifiableList(relations);

			endpointSets[0] = Collections.unmodifiableSet(endpointSets[0]);
			endpointSets[1] = Collections.unmodifiableSet(endpointSets[1]);
		}
	}
	
	/**
	 * Recomputes count, weight and rollup from the stored relations.
	 * 
	 * @throws UnsupportedOperationException if detail is false
	 */
	public final void recalcRollups() {

		if (!detailed) {
			// Needs the stored relations, which exist only in detailed mode.
			throw new UnsupportedOperationException("Relationship::recalcRollups is only available detail is true!");
		}
		
		totalWeight = 0;
		count = 0;
		// Totals are zeroed and seen is cleared, so every stored relation is counted again.
		rollup = 0;
		seen.clear();
		
		Iterator i = relations.iterator();
		while (i.hasNext())
			addRelationImpl((Edge)i.next(), false);
	}

	/**
	 * retrieve the associated label for this endpoint
	 */
	public final String getEndpointLabel(byte end) {
		return endpointLabels[end];
	}
	
	/**
	 * set the associated label for this endpoint
	 */
	public final void setEndpointLabel(byte end, String label) {
		this.endpointLabels[end] = label;
	}
	
}
