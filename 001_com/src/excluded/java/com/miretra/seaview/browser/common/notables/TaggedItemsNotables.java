/*
 * Seeker that lists every view node whose getProperty(2) returns 1, found by a depth-first walk
 * from the view root; it adds no columns of its own.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.common.columns.ColumnSchema;

import java.util.ArrayList;
import java.util.List;

public class TaggedItemsNotables extends AbstractSeeker {
    
    @Override
    protected void buildColumns(ColumnSchema schema) {
    }

    @Override
    protected List findNotables(ViewTree view) {
        ArrayList tagged = new ArrayList();
        collectTagged(view.root, tagged);
        
        return tagged;
    }
    
    private void collectTagged (HiViewNode node, List tagged) {
    	    // A node is added before its children, so the list is in pre-order; recursion goes one
    	    // stack frame per tree level.
    	    if (node.getProperty(2)==1)
    	    	tagged.add(node);
    	    
    	    for ( HiViewNode child : node.getChildren() )
    	    		collectTagged(child, tagged);
    }
    
    @Override
    public String toString() {
    	 return "Tagged items";
    }

}
