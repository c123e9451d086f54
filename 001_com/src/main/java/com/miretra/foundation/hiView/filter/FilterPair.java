package com.miretra.foundation.hiView.filter;

import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.view.filter.RelationRule;

/**
 * Pairs two rollup aggregators (the root's and the other nodes') with a flag: the code map's
 * form of a relation rule.
 */
public class FilterPair extends RelationRule {

    /**
     * Creates a new filter pair.
     * 
     * @param fromFilter the first aggregator.
     * @param toFilter the second aggregator.
     * @param type the flag of this pair.
     */
    public FilterPair(
            Aggregator fromFilter, Aggregator toFilter, boolean type) {

        super(fromFilter, toFilter, type);
        first = fromFilter;
        second = toFilter;
        // The third constructor argument is stored as inverted.
        inverted = type;

    }

    public final Aggregator first, second;

    public final boolean inverted;
    
    /** 
     * A short cut for checking if the second filter is typed.
     */
    public boolean isSecondTyped() {
        // Only a TypedFilter counts as typed; subclasses of it count too.
        return second instanceof TypedFilter;
    }

}
