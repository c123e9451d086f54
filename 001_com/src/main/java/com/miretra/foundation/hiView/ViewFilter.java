package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 * Decides which graph nodes and edges a view shows and how edges are weighted, ordered and
 * labelled.
 */
public interface ViewFilter {

	public boolean isVisibleEdge(Edge e, int pos);

	public boolean isVisibleNode(Node n);

	public boolean isExpandable(Node n);
	
	public boolean isHighlighted(Node node);
	
	public boolean isDirty();

	public String labelFor(int pos);

	/**
	 * Returns an edge weight.
	 */
	public int edgeWeight(Edge e);

	/**
	 * Returns an edge layout rank.
	 */
	public int edgeOrder(Edge e);
	
	/**
	 * Returns an edge label.
	 */
	public String edgeLabel(Edge e);
	
	public int count();
}
