package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ParentMatchFilter;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.graph.Node;

/**
 * Represents a {@link com.miretra.foundation.graph.metrics} node metric,
 * retrieving the graph node for an item's user object and computing the
 * metric for that node.
 * 
 */
public class NodeMetric implements ValueFunction {

    /**
     * Sets up a new metric using the given node metric and the
     * default scope.
     * 
     * @param metric A node metric
     */
    public NodeMetric(com.miretra.foundation.graph.metrics.NodeMetric metric) {
        // Defaults the graph source to a ParentMatchFilter.
        this(metric, new ParentMatchFilter());
    }

    /**
     * Sets up a new metric using the given node metric and scope.
     * 
     * @param metric A node metric
     * @param scope The source of the graph
     */
    public NodeMetric(com.miretra.foundation.graph.metrics.NodeMetric metric, SliceSource scope) {
    	super();
    	this.function = metric;
    	this.filter = scope;
    }
    
    // ------------------------------------------------------------------------
    // PROPERTIES
    // ------------------------------------------------------------------------
    
	private final SliceSource filter;
	
	/**
	 * Fully qualified because this class has the same simple name as the node metric it wraps.
	 */
	private final com.miretra.foundation.graph.metrics.NodeMetric function;
    
    // ------------------------------------------------------------------------
	// DELEGATION
	// ------------------------------------------------------------------------
	
	public Number compute(HierarchyNode c) {
		// The item's user object is the key into the graph that its tree provides for this slice
		// source.
		Node cachedNode = c.getTree().getGraph(filter, true).getNodeByKey(c.getUserObject());
		// An item with no graph node yields the shared ZERO, so it still gets an entry with 0
		// instead of none.
		return cachedNode == null ? ZERO : function.compute(cachedNode);
	}

}
