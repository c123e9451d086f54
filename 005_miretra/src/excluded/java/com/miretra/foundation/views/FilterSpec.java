package com.miretra.foundation.views;

/**
 * A visitor applied to an item tree.
 */
public interface FilterSpec {
    
    /**
     * Visits the given item tree.
     */
    public void visit(ItemTree tree);
      
}
