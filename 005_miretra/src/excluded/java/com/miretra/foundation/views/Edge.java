package com.miretra.foundation.views;


/**
 * A <code>NodePair</code> whose <code>NodeResolver</code>s
 * resolve to the endpoints of an edge.
 */

public class Edge extends NodePair
{

	private final com.miretra.foundation.graph.Edge edge;

	Edge(Item top, Item bot, com.miretra.foundation.graph.Edge builder)
	{
		super(top, bot);
		// A null com.miretra.foundation.graph.Edge is rejected here, after the ends are stored.
		if (builder == null) throw new IllegalArgumentException("Null edge");
		this.edge = builder;
	}

	public Edge(ItemTree v, com.miretra.foundation.graph.Edge builder)
	{
		// Both endpoints must be registered and fully attached in v, or findNodeFor throws
		// NoSuchElementException.
		this(
			v.findNodeFor(builder.from, true),
			v.findNodeFor(builder.to, true),
			builder);
	}

	/**
	 * Get a handle onto the <code>com.miretra.foundation.graph.Edge</code> upon which
	 * this edge is based.
	 */
	public com.miretra.foundation.graph.Edge getEdge()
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
		// Two Edges over the same com.miretra.foundation.graph.Edge instance are equal. Otherwise NodePair equality
		// decides.
		if (obj instanceof Edge && edge == ((Edge) obj).edge) return true;
		return super.equals(obj);
	}

}
