package com.miretra.foundation.hiView.filter;

import com.miretra.foundation.hinode.DirectRollup;

/**
 * A filter pair where both sides use a default parent rollup builder.
 */
public class DefaultFilter extends FilterPair {

    /**
     * Creates a filter pair where all views use the same, default filter, which
     * has 'no rules'.
     */
    public DefaultFilter() {

        // Both sides use the plain parent rollup builder, and the flag is off.
        super(new DirectRollup(false), 
              new DirectRollup(false), 
              false);

    }

}
