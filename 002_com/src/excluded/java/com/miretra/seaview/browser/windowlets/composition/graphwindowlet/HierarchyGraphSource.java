package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.LinkUtils;
import com.miretra.foundation.hinode.RelationFilter;
import com.miretra.foundation.layout.GraphSource;
import com.miretra.foundation.layout.PartitionOption;
import com.miretra.foundation.metrics.DependencyQuery;

/**
 * Builds a <code>Graph</code> from a <code>HiNode</code> root.
 * <p>
 * The graph is lazily built from the root outwards until <code>depth</code>
 * levels of edges in either direction have been included. 
 */
public class HierarchyGraphSource implements GraphSource {

    /**
     * Passed in root of the graph.
     */
    protected final HiNode element;

    /**
     * Chooses which edge types to pursue.
     */
    protected final RelationFilter filter;
    
    /**
     * The number of levels of edges out from the root to include in the graph.
     * e.g. depth 1 is just the root and what it calls, and whatever calls it.
     */
    public int depth;
    
    /**
     * In creating this source provide the filter that chooses what level of
     * relations to use, plus the start point and also the number of levels to 
     * look out too. 1 means just include the immediate sources and targets.
     * 
	 * @param filter chooses which edge (dependency) types to look at
	 * @param element root of graph
	 * @param depth number of rings to include
	 */
	public HierarchyGraphSource(RelationFilter filter, HiNode element, int depth) {
        // The element and filter are final, but depth stays public and mutable; changing it does
        // not rebuild a graph already cached.
        this.element = element;
        this.filter = filter;
        this.depth = depth;
    }

    /**
	 * The graph is lazy created on first call, and thereafter cached.
	 * <p>
     * @see com.miretra.foundation.layout.GraphSource#getGraph()
     */
    public Graph getGraph() {
        // The graph is built once and kept until invalidate() clears it, so later changes to the
        // model are not seen before then.
        if (graph == null) {
            graph = new Graph();
            //add the root node
            Node root = graph.addRootNode(element);
            
            //fill out the in and out
            buildEdges(root, element, true, depth);
            // Both walks start from the same root, so a node reached in either direction is shared
            // and its edges merge into one graph.
            buildEdges(root, element, false, depth);
        }
        
        return graph;
    }

    /**
     * Null means not yet built; getGraph() fills it and invalidate() resets it.
     */
    protected Graph graph;
    
    /**
	 * Do a depth first walk and build a full graph.
	 *
     * @param outwards true to follow outgoing edges, false for incoming ones
	 */
	private void buildEdges(Node root, HiNode element, boolean outwards, int depth) {
		
		//if all the depth has been used up
        if (!element.isLeaf() || depth <= 0) {
            // Only leaf nodes carry a graph node to walk, so a non-leaf root gives a graph holding
            // just the root. Each ring costs one unit of depth, so depth 1 stops after the direct
            // neighbours.
            return;
        }
        
        //for each edge in the chosen direction
        EdgeIterator link2Iter = 
        	((ModelNode)element).getGraphNode().edges(outwards ? 0 : 1);
        
        // Each accepted edge adds or reuses one neighbour node and adds its dependency count to
        // the aggregated edge.
        while (link2Iter.hasNext()) {
            Edge link2 = link2Iter.next();

            boolean isGoodType = acceptsEdge(link2);
            
            if (link2.getWeight() == 0) {
            	boolean stop = true;
            }
            
            if (!isGoodType)
            	continue;
            
            
            // The far endpoint is 1 when walking outwards and 0 when walking inwards; edges whose
            // endpoint is not in the current view are skipped.
            HiNode other = element.getView().lookup(link2.getEndpoint(outwards ? (byte) 1 : (byte) 0));
            if (other == null)
                continue;

            // The weight comes from counting dependencies between the two elements rather than
            // from the raw edge weight, selected in the direction of the walk.
            int weight = new DependencyQuery(element, other).select(outwards ? (byte) 0 : (byte) 1).count();
            
            boolean exists = true;
            // Nodes are matched by key, so an element reached by two paths appears once in the
            // graph.
            Node embaryNode = graph.findNode(other.getKey());
            if (embaryNode == null){
                embaryNode = graph.addNode(other);
                exists = false;
            }

            //fill out an edge aggregating anything we find
            Edge link;
            if (outwards)
                link = root.connectTo(embaryNode);
            else
                link = embaryNode.connectTo(root);
            // Weights add up, so several raw edges between the same pair give a single edge
            // carrying their total.
            link.setWeight(link.getWeight() + weight);
            
            LinkUtils.copy(link2, link, true);
            
            // Only a newly added node is walked further; this stops cycles from recursing forever,
            // and a node already present is not re-walked even at a greater remaining depth.
            if (!exists) {
                buildEdges(embaryNode, other, outwards, depth-1);
            }            
        }
    }

	/**
	 * Override if you want to use something other than just dependencies.
	 * 
	 * @param link2
	 * @return <code>link2</code> passes the filter
	 */
	protected boolean acceptsEdge(Edge link2) {
		// Accepts an edge if the filter takes it for either kind 1 or kind 2; subclasses narrow
		// this.
		return filter.accepts(link2, 1) || filter.accepts(link2, 2);
	}

	/* (non-Javadoc)
     * @see com.miretra.foundation.layout.GraphSource#getRootNode()
     */
    public HiNode getRootNode() {
        return element;
    }

    /* (non-Javadoc)
     * @see com.miretra.foundation.layout.GraphSource#getLevel()
     */
    public int getLevel() {
        // Returns -1 because this source is not tied to a level.
        return -1;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return element.getPathName(false);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        // Equality is by root identity and depth; the filter and the cached graph are ignored.
        // hashCode is not overridden to match.
        if (o != null && o instanceof HierarchyGraphSource) {
            if ((element == ((HierarchyGraphSource)o).element)                && (depth == ((HierarchyGraphSource)o).depth))
                return true;
            else 
                return false;
        }
        return false;
    }

    public void invalidate() {
        // The next getGraph() call rebuilds the graph from scratch.
        graph = null;

    }


    public PartitionOption getPartitionOption() {
        // Returns null, so no partitioning option applies to this source.
        return null;
    }
    
    public String getEmptyText() {
        return "Select a class to view its hierarchy";
    }

    public boolean isDisplayable() {
        // Displayable only for a leaf root whose graph node has hierarchy edges under the filter.
        if (element.isLeaf() && 
             filter.hasHierarchyEdges(((ModelNode)element).getGraphNode())) {
            return true;
        } else {
            return false;
        }
    }
}
