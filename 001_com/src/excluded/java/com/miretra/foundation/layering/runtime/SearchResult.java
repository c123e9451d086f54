package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternMatch;

/**
 * The deepest match found while searching cells for an object.
 */
class SearchResult {
    final LayeringRuntime2 owner;

     Cell match;

     PatternMatch matchedItem;

    /**
     * @param owner the runtime being searched
     */
    SearchResult(LayeringRuntime2 owner) {
        this.owner = owner;
    }

    /**
     * @return true once a match was found that allows no deeper match, so the search can stop
     */
    boolean isUnsatisfied() {
        // The search continues until a match is found whose pattern rules out any deeper match;
        // before any match it returns false.
        return matchedItem != null ? !matchedItem.allowsDeeperMatch() : false;
    }
}
// END OF FILE
