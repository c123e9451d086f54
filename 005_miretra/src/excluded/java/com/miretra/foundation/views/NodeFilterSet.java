/*
 * Item filter forming an "or" of node predicates: an item is linkable when any predicate accepts
 * the source end, while the target end is never consulted.
 */
package com.miretra.foundation.views;

/**
 * Filter utility class used to represent an or expression of NodePredicates to
 * test for edge inclusion during global slicing.
 */
public class NodeFilterSet extends ItemFilter {

    protected final NodePredicate[] filters;

    public NodeFilterSet(NodePredicate filter) {
        this(new NodePredicate[] { filter });
    }

    public NodeFilterSet(NodePredicate[] filters) {
        this.filters = filters;
    }

    /**
     * Predicates are tried in array order and the loop stops at the first acceptance; an empty
     * array makes nothing linkable.
     */
    protected boolean isLinkable(Item from, Item to) {
        for (int i = 0; i < filters.length; i++)
            if (filters[i].accept(from))
                return true;
        return false;
    }

    public boolean equals(Object other) {

        // Beyond the superclass check, two sets are equal only when their arrays have the same
        // length and match element by element in order.
        if (!super.equals(other) || !(other instanceof NodeFilterSet))
            return false;

        if (this.filters.length != ((NodeFilterSet) other).filters.length)
            return false;
        for (int i = 0; i < this.filters.length; i++)
            if (!this.filters[i]
                    .equals(((NodeFilterSet) other).filters[i]))
                return false;

        return true;

    }

}
