package com.miretra.foundation.filter;

import com.miretra.foundation.hinode.Relationship;

/**
 * Defines the relationship system used by a hierarchy. This includes a set of node types,
 * and relationship types.
 *
 */
public interface Settings {

    /**
     * Returns true if the given edge is accepted for the given relationship type.
     *
     */
    public abstract boolean accepts(com.miretra.foundation.graph.Edge e, int flag);

    /**
     * Returns the set of constants (integers) identifying the various edge types.
     */
    public int[] getTypes();

    /**
     * Returns the name of the given type.
     */
    public abstract String getName(int forType);

    /**
     * Zero means "no type" for highestType, so type constants start at 1.
     */
    public static final int TYPE_USES = 1;

    public static final int TYPE_CALLS = 2;

    /**
     * These are consecutive integers, not single bits. An implementation that tests them as bit
     * masks, as DefaultRelationTypes.highestType does, finds TYPE_EXTENDS (3) in any flags holding
     * both 1 and 2.
     */
    public static final int TYPE_EXTENDS = 3;

    public static final int TYPE_IMPLEMENTS = 4;

    public static final int TYPE_CONTAINS = 5;

    public static final int TYPE_OTHER = 6;

    /**
     * Returns the type assumed for the given edge.
     */
    public int defaultType(com.miretra.foundation.graph.Edge edge);

    /**
     * Returns true if the given node is a leaf node.
     */
    public boolean isLeaf(com.miretra.foundation.graph.Node n);

    /**
     * Computes the highest priority type present in the given flags, or zero if there
     * is none.
     *
     */
    public int highestType(int flags);

    /**
     * Returns the type of a given edge.
     */
    public int typeOfEdge(com.miretra.foundation.graph.Edge e);

    /**
     * Derives the type of a relationship.
     */
    public int typeOf(Relationship r);

    /**
     * Returns the name of a given edge
     */
    public String nameOfEdge(com.miretra.foundation.graph.Edge e);

    /**
     * Returns true when a given node should be treated as the root node.
     *
     */
    public boolean isRoot(com.miretra.foundation.graph.Node n);

    /**
     * Returns true when a given node is a container (or "package").
     *
     */
    public boolean isContainer(com.miretra.foundation.graph.Node n);
}
