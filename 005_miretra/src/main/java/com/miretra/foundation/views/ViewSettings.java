package com.miretra.foundation.views;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.Relationship;

/**
 * A schema for the dependency view. Layout/build procedures can
 * retrieve information about how to build a particular view from an
 * implementor of this interface.
 */

public interface ViewSettings
{

	// ===========================================================
	// Accessors
	// ===========================================================

	/**
	 * Does the given edge qualify for inclusion in the view it
	 * describes?
	 */
	public boolean accepts(com.miretra.foundation.graph.Edge edge, int sourceLevel);

	/**
	 * Is the given node designated as a node not to be included in
	 * the view?
	 */
	public boolean isFiltered(Node n);

	/**
	 * Should children of the given node be removed and edges
	 * re-mapped to the given parent?
	 */
	public boolean isHidden(Node n);

	/**
	 * Return a list of the relationship kinds for this view.
	 */
	public int[] getKinds();

	/**
	 * Convert a kind (see {@link #matchKind matchKind()}) to a String
	 */
	public String describeKind(int kind);

	/**
	 * Determine what kind to associate with a relationship using the
	 * implementing view's specialized relationship kinds
	 */
	public int matchKind(int conf);

	/**
	 * Kind of one edge. The kind constants below share bits: USES (3) holds the bits of DIRECT (1)
	 * and INHERITED (2), so a bitwise matchKind depends on getKinds() order.
	 */
	public int kindOfEdge(com.miretra.foundation.graph.Edge edge);

	/**
	 * Kind of a whole Relationship, as opposed to a single edge.
	 */
	public int kindOf(Relationship e);

	/**
	 * Edge.getKind() reports this value.
	 */
	public int defaultKind(com.miretra.foundation.graph.Edge edge);

	/**
	 * Edge.getKindName() reports this text.
	 */
	public String describeEdge(com.miretra.foundation.graph.Edge edge);

	public boolean isCollapsible(Node n);

	// ===========================================================
	// Relationship kind flags
	// ===========================================================

	/** A direct relationship */
	public static final int DIRECT = 1;

	/** An inherited relationship */
	public static final int INHERITED = 2;

	/**
	 * A relationship through which the source item <i>uses</i> the
	 * target item
	 */
	public static final int USES = 3;

	/**
	 * A relationship where the source item <i>contains</i> the target
	 * item
	 */
	public static final int CONTAINS = 4;

	/**
	 * A relationship where the source item <i>depends</i> on the
	 * target item
	 */
	public static final int DEPENDS = 5;

	/**
	 * A relationship where the source item <i>invokes</i> the target
	 * item
	 */
	public static final int INVOKES = 6;

}
