/*
 * Builds the working graph from an original graph through its LongEdgeSplitter base, with
 * createNode making each node a LayoutNode, and returns layers as LayoutNode arrays for the layout
 * steps. layoutAll runs two steps over the same nodes in a fixed order: NodeOrderer sorts the
 * nodes within each layer, then ColumnAssigner moves nodes right into spare columns. Progress
 * messages and step timings go to standard output.
 */
package com.miretra.foundation.graph.layout2;

import com.miretra.data.node.NodeData;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.LayeredNode;
import com.miretra.foundation.graph.layering.LongEdgeSplitter;

/**
 * Used to help instrument the graph layout algorithm.
 */
public class LayoutGraph extends LongEdgeSplitter {

    /**
     * Both helpers are created once per graph and reused by every layoutAll call.
     */
    private final NodeOrderer   nodeOrderer     = new NodeOrderer();
    private final ColumnAssigner columnAssigner = new ColumnAssigner();

    /**
     * Construct
     */
    public LayoutGraph(Graph original) {
        super(original);
    }

    /**
     * @see LongEdgeSplitter#createNode(NodeData)
     */
    @Override
    protected Node createNode(NodeData data) {
        return new LayoutNode(this, data);
    }

    /**
     * Returns the nodes on a given layer
     */
    public final LayoutNode[] getLayer(int layer) {

        LayeredNode[] nodes = super.getLayerNodes(layer);
        LayoutNode[] result = new LayoutNode[nodes.length];
        for(int i = 0; i<nodes.length; i++) {
            // The cast holds only for nodes built by createNode above.
            result[i] = (LayoutNode) nodes[i];
        }
        return result;
    }

    /**
     * Orders the nodes and then assigns their columns, printing the time
     * taken by each step.
     */
    public final void layoutAll() {

        final long t1 = System.currentTimeMillis();

        // Ordering must come first, because assignColumns2 throws IllegalStateException unless
        // each layer's nodes rise in both position and column.
        nodeOrderer.orderNodes(this);

        final long t2 = System.currentTimeMillis();

        columnAssigner.assignColumns2(this);

        final long t3 = System.currentTimeMillis();

        // The first figure is the ordering time and the second is the column assignment time, both
        // in milliseconds.
        System.out.println("Layout times: "+(t2-t1)+" and "+(t3-t2));
    }

    /**
     * ColumnAssigner and NodeOrderer both report progress through this method.
     */
    void logMessage(String str) {
        System.out.println(str);
    }

    /**
     * Utility
     */
    void printNodes(String msg, LayoutNode[] layerNodes) {
        System.out.print(msg);
        System.out.print("  ");
        for(int i = 0; i<layerNodes.length; i++) {
            System.out.print("  ");
            System.out.print("b=");
            System.out.print(" (");
            System.out.print(layerNodes[i]);
            System.out.print(")");
        }
        System.out.println();
    }
}
