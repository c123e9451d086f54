/*
 * Static helpers over three pairs of edge flag bits, each pair being a main bit and a companion
 * bit. combineFlags and copyFlags merge one edge's pairs into a target. The state and has methods
 * read a pair from either an edge's flags or a Relationship's rollup.
 */
package com.miretra.foundation.views;

import com.miretra.foundation.xb.XbFlags;

public abstract class RelationUtil implements XbFlags
{
	private RelationUtil()
	{
	}

	public static void copyFlags(com.miretra.foundation.graph.Edge in, com.miretra.foundation.graph.Edge out, boolean deep)
	{
		int cf = combineFlags(in, out.getFlags(), deep);
		out.setFlags(cf);
	}

	public static int combineFlags(com.miretra.foundation.graph.Edge in, int out, boolean deep)
	{
		// For each pair, the main bit is set when the source has it and the companion bit
		// otherwise, so merging one source with the main bit and one without leaves both bits set.
		if (deep) out |= in.getFlags();

		out |= in.hasFlag(16777216)
			? 16777216
			: 67108864;

		out |= in.hasFlag(33554432)
			? 33554432
			: 134217728;

		out |= in.hasFlag(268435456)
			? 268435456
			: 536870912;

		return out;
	}

	public static boolean hasPrimaryFlag(com.miretra.foundation.graph.Edge edge)
	{
		return hasPrimaryFlag(edge.getFlags());
	}

	public static boolean hasPrimaryFlag(Relationship edge)
	{
		return hasPrimaryFlag(edge.getRollup());
	}

	public static boolean hasPrimaryFlag(int f)
	{
		// 0x1000000 equals 16777216 and 0x4000000 equals 67108864, so this is true only when the
		// main bit is set and its companion is clear.
		return (f & 0x1000000) == 16777216 && (f & 0x4000000) == 0;
	}

	// ===========================================================
	// Secondary flag
	// ===========================================================

	public static boolean hasSecondaryFlag(com.miretra.foundation.graph.Edge edge)
	{
		return hasSecondaryFlagBits(edge.getFlags());
	}

	public static boolean hasSecondaryFlag(Relationship edge)
	{
		return hasSecondaryFlagBits(edge.getRollup());
	}

	public static boolean hasSecondaryFlagBits(int f)
	{
		return (f & 0x2000000) == 33554432
			&& (f & 0x8000000) == 0;
	}

	// ===========================================================
	// Tertiary flag
	// ===========================================================

	public static int thirdFlagState(Relationship e)
	{
		return flagState(e.getRollup(), 268435456, 536870912);
	}

	public static int thirdFlagState(com.miretra.foundation.graph.Edge e)
	{
		return flagState(e.getFlags(), 268435456, 536870912);
	}

	public static int primaryState(Relationship e)
	{
		return flagState(e.getRollup(), 16777216, 67108864);
	}

	public static int primaryState(com.miretra.foundation.graph.Edge e)
	{
		return flagState(e.getFlags(), 16777216, 67108864);
	}

	public static int secondaryState(Relationship e)
	{
		return flagState(e.getRollup(), 33554432, 134217728);
	}

	public static int secondaryState(com.miretra.foundation.graph.Edge e)
	{
		return flagState(e.getFlags(), 33554432, 134217728);
	}

	public static int flagState(int f, int flag, int upFlag)
	{
		// Returns 1 for the main bit alone and 3 for the main bit plus its companion. It returns 2
		// when the main bit is absent, whatever the companion, so a pair merged from edges with
		// and without the main bit reads 3.
		if ((f & flag) == flag)
		{
			return (f & upFlag) == upFlag ? 3 : 1;
		}
		else
		{
			return 2;
		}
	}

}
