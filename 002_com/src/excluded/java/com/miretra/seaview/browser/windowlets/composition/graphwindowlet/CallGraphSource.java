package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.RelationFilter;

/**
 * A <code>HierarchyGraphSource</code> that follows call edges only.
 */
public class CallGraphSource extends HierarchyGraphSource {
    
    /**
     * In creating this source provide the filter that chooses what level of
     * relations to use, plus the start point and also the number of levels to 
     * look out too. 1 means just include the immediate sources and targets.
     * 
     * @param filter
     * @param element
     * @param depth
     */
    public CallGraphSource(RelationFilter filter, HiNode element, int depth) {
        super(filter, element, depth);
    }

	/* (non-Javadoc)
	 * @see com.miretra.seaview.browser.windowlets.composition.graphwindowlet.HierarchyGraphSource#acceptsEdge(com.miretra.foundation.graph.Edge)
	 */
	protected boolean acceptsEdge(Edge edge) {
		// Only edges the filter accepts for kind 5 are followed, in place of the kinds 1 and 2
		// used by the base class.
		return filter.accepts(edge, 5);
	}

    public boolean isDisplayable() {
        // Displayable only for a leaf root that has call edges under the filter.
        if (element.isLeaf() && 
                filter.hasCallEdges(((ModelNode)element).getGraphNode())) {
            return true;
        } else {
            return false;
        }
    }    
    
    public String getEmptyText() {
        return "Select a method to view its call graph";
    }    

}
