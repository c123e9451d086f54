/*
 * Computes all totals once, in the constructor, by walking the root group's child graph. It
 * recurses into the child graph of each subgroup node, so the getters only read stored numbers.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;

/**
 * Walks a HGView and compiles basic stats such as number of 
 * nodes, groups etc.
 */
public class PartitionStats
{

    private final HierarchyView view;

    /**
     * Sums over every visited child graph; a group is counted as a node of its parent's graph and
     * again in groupCount.
     */
    private int nodeCount = 0, edgeTotal = 0, groupCount = 0, topGroupCount = 0;

    public PartitionStats( HierarchyView view )
    {
        this.view = view;
        this.count( view.getRoot().getChildGraph() );
    }

    private void count( Graph pGraph )
    {
        nodeCount += pGraph.getNodes().size();
        edgeTotal += pGraph.getEdges().size();

        NodeIterator it = pGraph.nodeIterator();

        while ( it.hasNext() )
        {
            PartitionGroup child = ( (InferredNode)it.next() )
                .getGroup().asGroup();
            if ( child != null )
            {
                groupCount++;

                if ( child.getDepth() == 1 )
                    topGroupCount++;

                count( child.getChildGraph() );
            }
        }
    }

    public HierarchyView getView()
    {
        return view;
    }

    public int getNodeCount()
    {
        return nodeCount;
    }

    /**
     * Groups are nodes of their parent's graph, so subtracting them leaves the entities: 10 nodes
     * with 3 groups gives 7 leaves.
     */
    public int getLeafCount()
    {
        return nodeCount - groupCount;
    }

    public int getGroupCount()
    {
        return groupCount;
    }

    public int getTopGroupCount()
    {
        return topGroupCount;
    }

    public int getEdgeCount()
    {
        return edgeTotal;
    }

}
