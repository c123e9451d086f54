package com.miretra.util.pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simply a collection of matchers which makes it easier to determine if any
 * of the input patterns match some input string. 
 * 
 */
public class PatternMatchSet {
    
    private final CompiledPattern[] matchers;
    
    /**
     * Disabled and uncompilable rows are dropped, and all others must compile to CompiledPattern.
     */
    public PatternMatchSet(List rows) {
        List temp = new ArrayList();
        for(Iterator it = rows.iterator(); it.hasNext();) {
            FormatSpec row = (FormatSpec)it.next();
            if(row.isEnabled()) {
                Pattern pat = row.compile();
                if(pat!=null)
                    temp.add(pat);
            }    
        }
        matchers = new CompiledPattern[temp.size()];
        temp.toArray(matchers);
    }
    
    public int size() {
        return matchers.length;
    }
    
    public CompiledPattern get(int i) {
        return matchers[i];
    }
    
    /**
     * Returns true iff the specified input string matches any of the
     * underlying compiled patterns for this set. Note that the underlying
     * compiled pattern may be negated...
     */
    public boolean matchesAny(CharSequence input) {
    	// Returns on the first pattern that reports a match. What a negated pattern reports
    	// depends on its own matches().
    	for(int i=0; i<matchers.length; i++) {    		
    		if(matchers[i].matches(input))
    			return true;
    	}
    	return false;
    }

}
