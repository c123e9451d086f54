/*
 * Holds the rules compiled from a list of specs, keeping only enabled specs whose compile
 * succeeded, in list order.
 */
package com.miretra.util.pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of replacements rules, represented by RuleWithInverse objects
 * compiled from the enabled specs.
 * 
 */
public class RuleSet {
    
    private final RuleWithInverse[] rules;

    public RuleSet(List specs) {
        List temp = new ArrayList();
        for(Iterator it = specs.iterator(); it.hasNext();) {
            FormatSpec spec = (FormatSpec)it.next();
            if(spec.isEnabled()) {
                Pattern pattern = spec.compile();
                if(pattern!=null)
                    temp.add(pattern); 
            }    
        }
        // Copying into the RuleWithInverse array requires each compiled pattern to be a
        // RuleWithInverse, otherwise toArray throws.
        rules = new RuleWithInverse[temp.size()];
        temp.toArray(rules);        
    }
        
    public int size() {
        return rules.length;
    }
    
    public RuleWithInverse get(int i) {
        return rules[i];
    }
    
}
