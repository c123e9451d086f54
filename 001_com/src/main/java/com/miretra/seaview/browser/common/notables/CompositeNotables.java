/*
 * Seeker that concatenates the offender lists of its MetricSeeker sources, which callers register
 * with addSource before results are fetched. buildColumns adds one MeasureColumn for the hierarchy
 * descriptor and then calls sortBy(1).
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.MetricSeeker;
import com.miretra.seaview.browser.common.columns.MeasureColumn;
import com.miretra.seaview.browser.common.table.NodeTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Seeker that joins the results of several MetricSeeker sources in the order they were added.
 */
public class CompositeNotables extends AbstractSeeker {

    private final List<MetricSeeker> seekers = new ArrayList();

    private final Descriptor hierarchy;
    
    /**
     * Nothing in this class changes expanded or label, so the column is always built with expanded
     * false and the title " ".
     */
    private boolean expanded = false;
    private String label = null;

    public CompositeNotables(Descriptor hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void addSource(MetricSeeker model) {
        this.seekers.add(model);
    }

    
    @Override
    protected void buildColumns(NodeTableModel schema) {
        MeasureColumn col = new MeasureColumn(this.hierarchy, 1, this.expanded);
    	    
        if (label != null)
            col.setTitle(label);
        else
            col.setTitle(" ");

        schema.addColumn(col);
        schema.sortBy(1);
    }

    @Override
    protected List findNotables(HierarchyModel view) {
        
        List all = null;
        
        for(int i=0; i<seekers.size(); ++i) {
            
            List l = this.seekers.get(i).collectOffenders(view);
            
            // the first non-null result collects the others;
            // null results are skipped
            if(all == null && l!=null) {
                    // The first non-null list becomes the accumulator, so later results are
                    // appended into the list that source returned. For example, sources giving
                    // [a], null and [b,c] yield [a,b,c] in the first source's list.
                    all = l;
            } else if(l!=null){
                all.addAll(l);
            }
        }
        
        // When no source returned a list, including when none was added, a new empty list is
        // returned instead of null.
        return (all!=null) ? all : new ArrayList();
    }
}
