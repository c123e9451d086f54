package com.miretra.foundation.hiView.filter;

import com.miretra.foundation.hiView.EdgeSource;

/**
 * Pairs two edge sources with a flag.
 */
public class FilterPair {

    /**
     * Creates a new filter pair.
     * 
     * @param fromFilter the first edge source.
     * @param toFilter the second edge source.
     * @param type the flag of this pair.
     */
    public FilterPair(
            EdgeSource fromFilter, EdgeSource toFilter, boolean type) {

        first = fromFilter;
        second = toFilter;
        // The third constructor argument is stored as inverted.
        inverted = type;

    }

    public final EdgeSource first, second;

    public final boolean inverted;
    
    /** 
     * A short cut for checking if the second filter is typed.
     */
    public boolean isSecondTyped() {
        // Only a TypedFilter counts as typed; subclasses of it count too.
        return second instanceof TypedFilter;
    }

}
