package com.miretra.foundation.filter;

import com.miretra.foundation.model.ModelConstants;

/**
 * Private constructor on an abstract class: only static helpers, with no instances or subclasses.
 */
public abstract class RollupCalculator implements ModelConstants {

    private RollupCalculator() {
    }

    /**
     * Copies flags from one edge to another.
     *
     * @param to       to
     * @param when     when true, also copies all flags of the source edge
     */
    public static void copyFlags(com.miretra.foundation.graph.Edge from, com.miretra.foundation.graph.Edge to, boolean when) {
        to.setFlags(mergeFlags(from, to.getFlags(), when));
    }

    /**
     * With when true, all source flags are ORed in first. Then each of three bit pairs gets one
     * bit: 0x1000000 (16777216) or 0x4000000, 0x2000000 or 0x8000000, 0x10000000 or 0x20000000.
     * Bits already in flags stay set. So merging one edge with 0x1000000 and one without it sets
     * both bits, which isFirstOrderFlags reads as false and classifyFlags as 3.
     */
    public static int mergeFlags(com.miretra.foundation.graph.Edge from, int flags, boolean when) {
        if (when) {
            flags |= from.getFlags();
        }

        // For each flag pair, sets the first bit if the source edge has it, the second otherwise
        return flags |
                (from.hasFlag(16777216) ? 16777216 : 67108864) |
                (from.hasFlag(33554432) ? 33554432 : 134217728) |
                (from.hasFlag(268435456) ? 268435456 : 536870912);

    }

    /**
     * Returns true if the edge represents a first-order relationship, that is, it has
     * the first order relation flag set and the first order type difference flag clear.
     */
    public static boolean isFirstOrder(com.miretra.foundation.graph.Edge edge) {
        int flags = edge.getFlags();
        return isFirstOrderFlags(flags);
    }

    public static boolean isFirstOrder(Relationship r) {
        return isFirstOrderFlags(r.getRollup());
    }

    /**
     * 0x1000000 equals 16777216. The first bit must be set and its partner bit clear.
     */
    public static boolean isFirstOrderFlags(int flags) {
        return (flags & 0x1000000) == 16777216 &&
                (flags & 0x4000000) == 0;
    }

    /**
     * Returns true if the edge represents a second-order relationship, that is, it has
     * the second order relation flag set and the second order type difference flag clear.
     */
    public static boolean isSecondOrder(com.miretra.foundation.graph.Edge edge) {
        int flags = edge.getFlags();
        return isSecondOrderFlags(flags);
    }

    public static boolean isSecondOrder(Relationship r) {
        return isSecondOrderFlags(r.getRollup());
    }

    public static boolean isSecondOrderFlags(int flags) {
        // 0x2000000 equals 33554432. Same rule for the second pair.
        return (flags & 0x2000000) == 33554432 &&
                (flags & 0x8000000) == 0;
    }

    public static int levelOf(Relationship r) {
        return classifyFlags(r.getRollup(), 268435456, 536870912);
    }

    public static int levelOfEdge(com.miretra.foundation.graph.Edge e) {
        return classifyFlags(e.getFlags(), 268435456, 536870912);
    }

    public static int containerLevel(Relationship r) {
        return classifyFlags(r.getRollup(), 16777216, 67108864);
    }

    public static int containerLevelOfEdge(com.miretra.foundation.graph.Edge e) {
        return classifyFlags(e.getFlags(), 16777216, 67108864);
    }

    public static int typeLevel(Relationship r) {
        return classifyFlags(r.getRollup(), 33554432, 134217728);
    }

    public static int typeLevelOfEdge(com.miretra.foundation.graph.Edge e) {
        return classifyFlags(e.getFlags(), 33554432, 134217728);
    }

    /**
     * Returns 1 when the required bits are set and the excluded bits are not, 3 when both are set,
     * and 2 when the required bits are missing. Example: levelOf gives 1 for 0x10000000, 3 for
     * 0x30000000 and 2 for 0.
     */
    public static int classifyFlags(int allFlags, int requiredFlags, int excludedFlags) {
        if ((allFlags & requiredFlags) == requiredFlags) {
            return (allFlags & excludedFlags) == excludedFlags ? 3 :
                    1;
        } else
            return 2;
    }
}
