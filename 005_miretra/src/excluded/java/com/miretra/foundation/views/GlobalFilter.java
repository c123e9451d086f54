/*
 * Node predicate that accepts every item and reports itself as "global".
 */
package com.miretra.foundation.views;

/**
 * Globally accepting filter.
 */

public class GlobalFilter implements NodePredicate {

    public boolean accept(Item leaf) {
        return true;
    }

    public String toString() {
        return "global";
    }

}
