package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helper class representing an edge and its mappings to view nodes.
 */
public abstract class Relationship {
	/**
	 * Set from the detail flag; only then are members and end sets kept.
	 */
	private final boolean directed;

	private int weightSum = 0;

	private int nodeCount = 0;

	private int rollupLevel = 0;

	// dependency info - only valid if detail = true
	private List members = new ArrayList();

	/**
	 * Each EdgeNode is counted once; a repeat does not change the counts or weight.
	 */
	private HashMap<EdgeNode, EdgeNode> seen = new HashMap<EdgeNode, EdgeNode>();

	private Set[] sides = { new HashSet(), new HashSet() };

	private String[] labels = { null, null };

	public Relationship(boolean detail) {
		this.directed = detail;
		if (detail) {
			members = new ArrayList();
			sides = new Set[] { new HashSet(), new HashSet() };
		}
	}

	/**
	 * Gets the view nodes at one end.
	 */
	public abstract HiViewNode[] getEnds(byte side);

	public abstract String getEndLabel(byte side);

	/**
	 * Convenience method - checks if both ends are empty.
	 */
	public final boolean hasNoEnds() {
		return getEnds((byte) 0).length == 0 && getEnds((byte) 1).length == 0;
	}

	public final boolean isDirected() {
		return directed;
	}

	public final int getNodeCount() {
		return nodeCount;
	}

	public final int getWeightSum() {
		return weightSum;
	}

	public final int getRollupLevel() {
		return rollupLevel;
	}

	/**
	 * Gets the list of EdgeNodes.
	 */
	public final List getMembers() {
		return members;
	}

	/**
	 * Gets the list of edges corresponding to the members.
	 */
	public final List getMemberKeys() {
		if (members == null)
			return null;

		List l = new ArrayList(members.size());
		for (Iterator it = members.iterator(); it.hasNext();)
			l.add(((EdgeNode) it.next()).getEdge());
		return l;
	}

	/**
	 * A helper method to return the complete end set for an end.
	 */
	@SuppressWarnings("unchecked")
	public final Set<HiViewNode> getSide(byte side) {
		// Null when there is no detail.
		return directed ? sides[side] : null;
	}

	/**
	 * Returns the graph edge representing this dependency, or <code>null</code>
	 * if an end is unresolved.
	 */
	public final com.miretra.foundation.graph.Edge getEdge() {
		HiNodeBase fromNode = getSingleEnd((byte) 0);
		if (fromNode != null) {
			HiNodeBase toNode = getSingleEnd((byte) 1);
			if (toNode != null)
				return fromNode.getGraphNode().findEdge(toNode.getGraphNode());
		}
		return null;
	}

	public final int getRankOrder() {
		com.miretra.foundation.graph.Edge e = getEdge();
		// 4 is the rank used when there is no single graph edge.
		return e == null ? 4 : getView().source.getStyle().edgeOrder(e);
	}

	/**
	 * Gets the end as a single node, or null if either unresolved or otherwise from
	 * multiple locations.
	 */
	private HiNodeBase getSingleEnd(byte end) {
		HiViewNode[] ends = getEnds(end);
		// Resolved only when the end is one node whose isModelI is true.
		return ends.length == 1 && ends[0].isHiNode() ? (HiNodeBase) ends[0] : null;
	}

	public final ViewTree getView() {
		HiViewNode[] ends;
		for (byte i = 0; i < 2; i++)
			if ((ends = getEnds(i)).length > 0)
				return ends[0].getView();
		return null;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getEndLabel((byte) 0));
		sb.append(" --");
		sb.append(getNodeCount());
		sb.append("--> ");
		sb.append(getEndLabel((byte) 1));
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	protected final void addMember(EdgeNode prop) {
		addMemberImpl(prop, directed);
	}

	@SuppressWarnings("unchecked")
	private final void addMemberImpl(EdgeNode prop, boolean detail) {
		if (seen.get(prop) == null) {
			seen.put(prop, prop);
			nodeCount++;
			weightSum += prop.getEdge().getWeight();
            // Records whether this member joins exactly the single ends of the relationship, for
            // the rollup level.
            boolean same = prop.end((byte) 0) == getSingleEnd((byte) 0) 
	            && prop.end((byte) 1) == getSingleEnd((byte) 1);
            rollupLevel = EdgeFlags.computeFlags(prop.getEdge(), rollupLevel, same);
			if (detail) {
				members.add(prop);
				// Members and end sets are only filled in detail mode.
				for (byte i = 0; i < 2; i++)
					sides[i].add(prop.end(i));
			}
		}
	}

	/**
	 * Records a view edge between two ends in the specified direction.
	 */
	@SuppressWarnings("unchecked")
	protected final void addEdge(com.miretra.foundation.graph.Edge edge, HiViewNode a, HiViewNode b, byte dir) {
		// With dir 0 the edge runs a to b, otherwise b to a.
		HiViewNode from = dir == 0 ? a : b;
		HiViewNode to = dir == 0 ? b : a;
		addMember(new EdgeNode(from, to, edge));
	}

	/**
	 * Freezes the member list and the end sets.
	 */
	protected final void freeze() {
		if (directed) {
			((ArrayList) members).trimToSize();
			// After freeze, addMember in detail mode throws because the lists are unmodifiable.
			members = Collections.unmodifiableList(members);
			sides[0] = Collections.unmodifiableSet(sides[0]);
			sides[1] = Collections.unmodifiableSet(sides[1]);
		}
	}

	/**
	 * Rebuilds the counts from the members, so it needs detail mode, which keeps them.
	 */
	public final void recalcRollups() {
		if (!(directed)) {
			throw new UnsupportedOperationException( "Relationship::recalcRollups is only available detail is true!");			
		}
		
		weightSum = 0;
		nodeCount = 0;
		rollupLevel = 0;
		seen.clear();

		// Passes false so the members are not added to the list again while it is being iterated.
		for (Iterator it = members.iterator(); it.hasNext();)
			addMemberImpl((EdgeNode) it.next(), false);
	}

	public final String getLabel(byte side) {
		return labels[side];
	}

	public final void setLabel(byte side, String s) {
		labels[side] = s;
	}


}
