/*
 * Supplies a ViewSettings whose kind list is empty. kindOf, kindOfEdge and describeEdge all go
 * through matchKind, which therefore yields 0 for every input. accepts and the node tests answer
 * false, and defaultKind returns CONTAINS2 whatever edge it is given.
 */
package com.miretra.foundation.views;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;

public class DefaultRelationshipType implements ViewSettings
{

	public DefaultRelationshipType()
	{
	}

	/** @see ViewSettings DIRECT */
	public static final int DIRECT = 1;

	/** @see ViewSettings INHERITED */
	public static final int INHERITED2 = 2;

	/** @see ViewSettings USES */
	public static final int USES2 = 3;

	/** @see ViewSettings CONTAINS */
	public static final int CONTAINS2 = 4;

	// ===========================================================
	// Accessors
	// ===========================================================

	public boolean accepts(GraphEdge detailedEdge, int sourceLevel)
	{
		return false;
	}

	public int[] getKinds()
	{
		return NO_KINDS;
	}

	private static final int[] NO_KINDS = {};

	public String describeKind(int kind)
	{
		// Any positive kind maps to "uses" and zero or below maps to null, so describeEdge gets
		// null here because matchKind gives 0.
		return kind > 0 ? "uses" : null;
	}

	// ===========================================================
	// Kinds
	// ===========================================================

	public int kindOf(Relationship rel)
	{
		// A nonzero size is matched in place of the rollup flags; only a size of 0 falls back to
		// getRollup.
		return rel.getSize() != 0
			? matchKind(rel.getSize())
			: matchKind(rel.getRollup());
	}

	public int kindOfEdge(GraphEdge edge)
	{
		return matchKind(edge.getFlags());
	}

	public String describeEdge(GraphEdge edge)
	{
		return describeKind(matchKind(edge.getFlags()));
	}

	public int defaultKind(GraphEdge edge)
	{
		return CONTAINS2;
	}

	public int matchKind(int conf)
	{
		if (conf > 0)
		{

			int[] allkinds = getKinds();
			for (int i = 0; i < allkinds.length; i++)
			{
				int kind = allkinds[i];
				// A kind matches only when all of its bits are present in conf, and the first
				// listed match wins: conf 7 against kinds {1, 2} gives 1.
				if ((conf & kind) == kind) return kind;
			}

		}

		return 0;
	}

	public boolean isFiltered(Node n)
	{
		return false;
	}

	public boolean isCollapsible(Node n)
	{
		return false;
	}

	public boolean isHidden(Node n)
	{
		return false;
	}

}
