package com.miretra.foundation.views;

import com.miretra.foundation.hinode.HierarchyModel;

/**
 * A visitor applied to an item tree.
 */
public interface FilterSpec {
    
    /**
     * Visits the given item tree.
     */
    public void visit(HierarchyModel tree);
      
}
