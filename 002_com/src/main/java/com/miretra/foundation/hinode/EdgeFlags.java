package com.miretra.foundation.hinode;

public abstract class EdgeFlags {

	/**
	 * Merges the flags of one edge into another
	 */

	public static void applyFlags(com.miretra.foundation.graph.Edge from, com.miretra.foundation.graph.Edge to, boolean cumulative) {

		// The target's existing bits are kept, because computeFlags only ORs bits in and never
		// clears them.
		int depth = computeFlags(from, to.getFlags(), cumulative);
		to.setFlags(depth);

	}

	/**
	 * Returns depth with at least one bit of each of the three pairs set. When cumulative is set,
	 * all of the source's bits are merged in first.
	 */
	public static int computeFlags(com.miretra.foundation.graph.Edge from, int depth, boolean cumulative) {

		if (cumulative)
			depth |= from.getFlags();

		// for each pair of bits, set whichever one the source edge has (the second if it lacks the first)
		depth |= from.hasFlag(16777216) ? 16777216 : 67108864;

		depth |= from.hasFlag(33554432) ? 33554432 : 134217728;

		depth |= from.hasFlag(268435456) ? 268435456
				: 536870912;

		return depth;

	}

	public static boolean isOutgoing(com.miretra.foundation.graph.Edge edge) {
		return isOutgoingBits(edge.getFlags());
	}

	public static boolean isOutgoingEdge(Relationship edge) {
		return isOutgoingBits(edge.getDepth());
	}

	/**
	 * Outgoing only when the first bit of the lower pair is set and its partner is clear; with
	 * both bits set it is not outgoing.
	 */
	public static boolean isOutgoingBits(int depth) {
		if ((depth & 0x1000000) == 16777216 && (depth & 0x4000000) == 0)
			return true;
		else
			return false;
	}

	public static boolean isIncoming(com.miretra.foundation.graph.Edge edge) {
		return isIncomingBits(edge.getFlags());
	}

	/**
	 * Same rule as isOutgoingBits, applied to the 33554432/134217728 pair.
	 */
	public static boolean isIncomingBits(int depth) {
		if ((depth & 0x2000000) == 33554432
				&& (depth & 0x8000000) == 0)
			return true;
		else
			return false;
	}

	public static int classifyUpper(Relationship relation) {
		return classifyBits(relation.getDepth(), 268435456, 536870912);
	}

	public static int classifyUpper(com.miretra.foundation.graph.Edge edge) {
		return classifyBits(edge.getFlags(), 268435456, 536870912);
	}

	public static int classifyLower(Relationship relation) {
		return classifyBits(relation.getDepth(), 16777216, 67108864);
	}

	public static int classifyLower(com.miretra.foundation.graph.Edge edge) {
		return classifyBits(edge.getFlags(), 16777216, 67108864);
	}

	/**
	 * Classify a pair of bits.
	 * 
	 * @return 3 if both bits are set, 1 if only the link bit is set, 2 if the link bit is not set
	 */

	public static int classifyBits(int depth, int link, int source) {
		// For example, with link 16777216 and source 67108864: depth 16777216 gives 1, 83886080
		// gives 3, and 0 or 67108864 alone gives 2.
		if ((depth & link) == link) {
			return (depth & source) == source ? 3 : 1;
		} else {
			return 2;
		}
	}

}
