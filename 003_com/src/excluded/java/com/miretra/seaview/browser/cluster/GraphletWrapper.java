package com.miretra.seaview.browser.cluster;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Graphlet;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.widgets.NodeResolver;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wraps a subset of the edges and nodes of a graph, together with the
 * hierarchy node it came from and a display label.
 */
public class GraphletWrapper implements PartitionSlot {

    /**
     * This is null until setLayout is called.
     */
    public Partitioner getPartitioner()
    {
        return layout;
    }

    public void setLayout(Partitioner layout)
    {
        this.layout = layout;
    }

    /** The hierarchy node which is the source of the graph */
    private final HierarchyNode origin;

    /** The subset of the edges and nodes in the original graph */
    private final Graphlet graphlet;

    /**
     * Display label; when null the graphlet's own text is used
     */
    private String label;

    /** The partitioner of this subgraph */
    private Partitioner layout;

    /**
     * Number of distinct parents of the graphlet's nodes, or -1 if there are none
     */
    private final int distinctCount;



    public GraphletWrapper(Graphlet graphlet, HierarchyNode origin)
    {

        this.graphlet = graphlet;
        this.origin = origin;

        // Collects the distinct parents of the nodes. The scan stops at the first node that does
        // not resolve to a hierarchy node, so later nodes are not counted.
        Set distinctAls = new HashSet();
        for (Iterator iter = graphlet.getNodes().iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            HierarchyNode n = NodeResolver.toNode(element);
            if (n == null) {
                break;
            } else {
                distinctAls.add(n.getParent2());
            }
        }

        // An empty graphlet, or one whose first node does not resolve, yields -1 rather than 0.
        this.distinctCount = distinctAls.size() > 0 ? distinctAls.size() : -1;

    }

    /**
     * Get the subset of the graph which this wrapper contains
     *
     */
    public Graphlet getGraphlet() {

        return this.graphlet;
    }


    /**
     * Get the full graph from which this item derives
     *
     */
    public Graph getGraph() {

        return this.graphlet.getGraph();
    }

    /**
     * The index is the graphlet's node count. Clusters uses it as the size in the weights and
     * labels.
     */
    public int getIndex() {

        return this.graphlet.getNodes().size();
    }

    /**
     * Called for every wrapper by Clusters.refresh.
     */
    public void reset() {
        this.graphlet.clearCache();
    }

    public int getDistinctCount () {
        return this.distinctCount;
    }

    /**
     * Get the hierarchy node in which this graph originated. Throws
     * an IllegalStateException if the origin is null.
     */
    public HierarchyNode getEntity()
    {
        // Wrappers built with a null origin fail here instead of returning null.
        if (this.origin == null) {
            throw new IllegalStateException("Origin is null");
        }
        return this.origin;
    }

    /**
     * Get the label of this graphlet. If no label is set the graphlet's
     * own text is used.
     *
     */
    public String getLabel ()
    {
        return this.label != null ? this.label : this.graphlet.toString();
    }

    /** Set the label of this graphlet */
    public void setLabel (String label) {
        this.label = label;
    }


    @Override
    public String toString()
    {
        return getLabel();
    }
    
   public String getName()
   {
       return "GraphletWrapper: graph not available";
   }

   public boolean isFixed()
   {
       return true;
   }


}
