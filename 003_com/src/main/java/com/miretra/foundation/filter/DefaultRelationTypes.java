package com.miretra.foundation.filter;

import com.miretra.foundation.hinode.Relationship;

/**
 * Default (and probably too simple) implementation. This accepts no edge at all.
 * Also, every positive type is named as a 'uses' relationship.
 */
public class DefaultRelationTypes implements Settings {

    /**
     * Same values as the matching TYPE_ constants in Settings.
     */
    public static final int KIND_USES = 1;

    public static final int KIND_CALLS = 2;

    public static final int KIND_EXTENDS = 3;

    public static final int KIND_IMPLEMENTS = 4;

    public boolean accepts(com.miretra.foundation.graph.Edge edge, int forKind) {
        return false;
    }

    public boolean isLeaf(com.miretra.foundation.graph.Node n) {
        return false;
    }

    public boolean isContainer(com.miretra.foundation.graph.Node n) {
        return false;
    }

    /**
     * With no types, highestType always returns 0. So typeOf and typeOfEdge return 0, and
     * nameOfEdge returns null.
     */
    private static final int[] NO_TYPES = new int[0];

    public int[] getTypes() {
        return NO_TYPES;
    }

    public String getName(int forType) {
        // Any positive type is named "uses". Zero and negative types have no name.
        return forType > 0 ? "uses" : null;
    }

    public int typeOf(Relationship r) {
        // Uses the flags of the edge between the ends when they are nonzero, otherwise the rollup (depth) flags.
        int length = r.getGraphEdge() == null ? 0 : r.getGraphEdge().getFlags();
        return length != 0 ? highestType(length) : highestType(r.getDepth());
    }

    public int typeOfEdge(com.miretra.foundation.graph.Edge edge) {
        return highestType(edge.getFlags());
    }

    public String nameOfEdge(com.miretra.foundation.graph.Edge edge) {
        return getName(highestType(edge.getFlags()));
    }

    public int defaultType(com.miretra.foundation.graph.Edge edge) {
        // Same value for every edge, whatever its flags.
        return KIND_IMPLEMENTS;
    }

    /**
     * The order of getTypes() sets priority: the first type whose bits are all set in flags wins.
     * Example: with types {4, 2}, flags 6 give 4. Flags of zero or below, including any with the
     * sign bit set, give 0.
     */
    public int highestType(int flags) {

        // Check the flags against all the types
        if (flags > 0) {
            int[] types = getTypes();
            for (int j = 0; j < types.length; j++)
                if ((flags & types[j]) == types[j])
                    return types[j];

            return 0;
        } else
            return 0;
    }

    public boolean isRoot(com.miretra.foundation.graph.Node n) {
        return false;
    }
}
