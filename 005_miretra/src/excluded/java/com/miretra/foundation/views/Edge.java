package com.miretra.foundation.views;

import com.miretra.foundation.graph.GraphEdge;

/**
 * A <code>NodePair</code> whose <code>NodeResolver</code>s
 * resolve to the endpoints of an edge.
 */

public class Edge extends NodePair
{

	private final GraphEdge edge;

	Edge(Item top, Item bot, GraphEdge builder)
	{
		super(top, bot);
		// A null GraphEdge is rejected here, after the ends are stored.
		if (builder == null) throw new IllegalArgumentException("Null edge");
		this.edge = builder;
	}

	public Edge(ItemTree v, GraphEdge builder)
	{
		// Both endpoints must be registered and fully attached in v, or findNodeFor throws
		// NoSuchElementException.
		this(
			v.findNodeFor(builder.from, true),
			v.findNodeFor(builder.to, true),
			builder);
	}

	/**
	 * Get a handle onto the <code>GraphEdge</code> upon which
	 * this edge is based.
	 */
	public GraphEdge getEdge()
	{
		return edge;
	}

	public int getKind()
	{
		// The kind comes from the first end's view settings through defaultKind().
		return ends[0].getView().graph.getSettings().defaultKind(edge);
	}

	public String getKindName()
	{
		return ends[0].getView().graph.getSettings().describeEdge(edge);
	}

	public String toString()
	{
		return ends[0] + "-->" + ends[1];
	}

	public boolean equals(Object obj)
	{
		// Two Edges over the same GraphEdge instance are equal. Otherwise NodePair equality
		// decides.
		if (obj instanceof Edge && edge == ((Edge) obj).edge) return true;
		return super.equals(obj);
	}

}
