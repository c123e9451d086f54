package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.ViewItem;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.query.TopItemsQuery;
import com.miretra.seaview.browser.common.columns.ColumnSchema;
import com.miretra.seaview.browser.common.columns.HierarchyColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Seeker that joins the results of several TopItemsQuery sources in the order they were added.
 */
public class CompositeNotables extends AbstractSeeker {

    private final List<TopItemsQuery> seekers = new ArrayList();

    private final ViewItem hierarchy;
    
    private boolean expanded = false;
    private String label = null;

    public CompositeNotables(ViewItem hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void addSource(TopItemsQuery model) {
        this.seekers.add(model);
    }

    
    @Override
    protected void buildColumns(ColumnSchema schema) {
        HierarchyColumn col = new HierarchyColumn(this.hierarchy, 1, this.expanded);
    	    
        if (label != null)
            col.setTitle(label);
        else
            col.setTitle(" ");

        schema.addColumn(col);
        schema.setHierarchical(true, 1);
    }

    @Override
    protected List findNotables(ViewTree view) {
        
        List all = null;
        
        // The result order follows the order in which sources were added.
        for(int i=0; i<seekers.size(); ++i) {
            
            List l = this.seekers.get(i).find(view);
            
            // the first non-null result collects the others;
            // null results are skipped
            if(all == null && l!=null) {
                    // The first non-null list is kept and extended in place, so the list returned
                    // by that query's find is changed by the later addAll calls.
                    all = l;
            } else if(l!=null){
                all.addAll(l);
            }
        }
        
        // With no sources, or only null results, a new empty list is returned instead of null.
        return (all!=null) ? all : new ArrayList();
    }
}
