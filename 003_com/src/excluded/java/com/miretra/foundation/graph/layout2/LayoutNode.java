package com.miretra.foundation.graph.layout2;

import com.miretra.data.node.NodeData;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.layering.LayeredNode;

import java.awt.Rectangle;
import java.util.List;

/**
 * A layout node - contains the intermediate states captured during
 * layout processing and the final layout values themselves.
 */
public class LayoutNode extends LayeredNode {

    /** 
     * Column assigned to this node, or -1 to use the node's position
     * in its layer
     */
    int assignedColumn = -1;

    /** Temporary weight used in various calculations */
    int weight;

    /**
     * Cache for barycenter values using direction
     */
    private final double[] barycenters = new double[2];

    /**
     * The bounds
     */
    public final Rectangle bounds = new Rectangle();

    /**
     * Assembles a layout node from node data.
     */
    public LayoutNode(LayoutGraph parent, NodeData data) {
        super(parent, data);
    }

    /**
     * The real column that this node is assigned. This states where the
     * node has been assigned to in relation to the rest of the layout.
     */
    public int getColumn() {
        // -1 means the column still equals the node's position in its layer.
        if(assignedColumn == -1) {
            return super.getPosition();
        } else {
            return assignedColumn;
        }
    }

    /**
     * Returns the barycenter value, cached or not, depending on whether you
     * call this method with a true parameter
     */
    public double barycenter(byte direction, boolean recalculate) { 
        if(recalculate) {
            // Barycenters are calculated as the average column of the nodes
            // at the other end of the edges. Use 0 if we have no edges in
            // this direction
            List  edges = getEdges(direction);
            // A node with no edges in this direction gets 0.
            if(edges.size()>0) {
                int sum = 0;
                for(EdgeIterator it = new EdgeIterator(edges); it.hasNext();) {
                    // The other endpoint must be a LayoutNode for this cast to hold.
                    LayoutNode n = (LayoutNode) it.next().otherEndpoint(direction);

                    sum += n.getColumn();
                }
                // For example, other ends at columns 1, 2 and 4 give 7/3, about 2.33.
                barycenters[direction] = sum/(double) edges.size();
            } else {
                barycenters[direction] = 0;
            }

        }
        // With recalculate false this is the last computed value, or 0 if none has been computed
        // yet.
        return barycenters[direction];
    }

    @Override
    public String toString() {
        return super.toString() + " [i=" + getPosition() + "]";
    }
}
