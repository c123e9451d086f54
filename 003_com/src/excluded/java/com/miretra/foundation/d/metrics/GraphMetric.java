package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ParentMatchFilter;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.graph.metrics.ComponentRatioMetric;
import com.miretra.foundation.graph.metrics.ConnectivityMetric;
import com.miretra.foundation.graph.metrics.DensityMetric;
import com.miretra.foundation.graph.metrics.ItemCountMetric;
import com.miretra.foundation.graph.metrics.NodeCountMetric;

/**
 * Computes a {@link com.miretra.foundation.graph.metrics} graph metric for a given
 * HierarchyNode, using the graph which the scope provides for that node.
 * 
 */
public class GraphMetric implements ValueFunction {

    /**
     * Shared instances, each holding one ParentMatchFilter created when the class loads.
     */
    public static final GraphMetric NEW_NODES = new GraphMetric(new ItemCountMetric());

    public static final GraphMetric NODES = new GraphMetric(new NodeCountMetric());

    public static final GraphMetric TANGLES = new GraphMetric(new ConnectivityMetric());

    public static final GraphMetric COMPONENT_RATIO = new GraphMetric(new ComponentRatioMetric());

    public static final GraphMetric DENSITY = new GraphMetric(new DensityMetric());

    /**
     * Sets up a new metric using the given graph metric and default scope.
     * 
     * @param metric A graph metric
     */
    public GraphMetric(com.miretra.foundation.graph.metrics.GraphMetric metric) {
        // Defaults the graph source to a ParentMatchFilter.
        this(metric, new ParentMatchFilter());
    }

    /**
     * Sets up a new metric using the given graph metric and scope.
     * 
     * @param metric A graph metric
     * @param scope The source of the graph for a node
     */
    public GraphMetric(com.miretra.foundation.graph.metrics.GraphMetric metric, SliceSource scope) {
    	super();
    	this.function = metric;
    	this.filter = scope;
    }
    
    // ------------------------------------------------------------------------
    // PROPERTIES
    // ------------------------------------------------------------------------
    
	private final SliceSource filter;
	
	/**
	 * Fully qualified because this class has the same simple name as the graph metric it wraps.
	 */
	private final com.miretra.foundation.graph.metrics.GraphMetric function;
    
    // ------------------------------------------------------------------------
	// DELEGATION
	// ------------------------------------------------------------------------
	
	public Number compute(HierarchyNode c) {
		// The graph comes from the slice source for this node. A null result makes
		// ElementaryMetric skip the node instead of storing an entry.
		return function.compute(filter.getGraphFor(c));
	}

}
