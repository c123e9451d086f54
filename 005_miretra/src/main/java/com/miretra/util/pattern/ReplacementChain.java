/*
 * Applies an ordered list of output patterns to text, each one rewriting the result of the one
 * before.
 */
package com.miretra.util.pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered collection of OutputPatterns 
 * 
 */
public class ReplacementChain {
    
    private final OutputPattern[] patterns;
    
    /**
     * Only enabled specs whose compile() returned a pattern are kept, in list order; specs with
     * errors are silently skipped.
     */
    public ReplacementChain(List specs) {
        List temp = new ArrayList();
        for(Iterator it = specs.iterator(); it.hasNext();) {
            FormatSpec spec = (FormatSpec)it.next();
            if(spec.isEnabled()) {
                Pattern pattern = spec.compile();
                if(pattern!=null)
                    temp.add(pattern); 
            }    
        }
        // Copying into an OutputPattern array requires every compiled pattern to be an
        // OutputPattern, as TwoColumnFormat produces.
        patterns = new OutputPattern[temp.size()];
        temp.toArray(patterns);
    }
    
    public int size() {
        return patterns.length;
    }
    
    public OutputPattern get(int i) {
        return patterns[i];
    }
    
    public CharSequence replace(CharSequence input) {
        return replace(input, null);
    }
    
    /**
     * A pattern that does not match passes its input through unchanged, so an empty chain returns
     * the input itself.
     */
    public CharSequence replace(CharSequence input, Object binding) {
        CharSequence seq = input;
        for(int i=0; i<patterns.length; i++) {
            seq = patterns[i].replace(seq, binding);
        }
        return seq;
    }

}
