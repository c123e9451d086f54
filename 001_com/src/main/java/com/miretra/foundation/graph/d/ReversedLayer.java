package com.miretra.foundation.graph.d;

import com.miretra.util.data.ArrayUtil;

import java.util.Collection;

/**
 * A sorted list of ReversedNodes.  
 * 
 */
public class ReversedLayer {

    final ReversedLayeredGraph owner;

    /**
     * Build order index; it counts from the sink end, opposite to the layer's slot in getLayer.
     */
    private final int index;

    private final ReversedNode[] nodes;

    protected ReversedLayer(ReversedLayeredGraph owner, int index, Collection nodes) {
        this.owner = owner;
        this.index = index;

        this.nodes = new ReversedNode[nodes.size()];
        nodes.toArray(this.nodes);

        // Positions are set before the sort and again after it, so they match the sorted array
        // index.
        for (int i = 0; i < this.nodes.length; i++) {
            this.nodes[i].layer = this;
            this.nodes[i].position = i;
        }

        ArrayUtil.sort(this.nodes);
        for (int i = 0; i < this.nodes.length; i++)
            this.nodes[i].position = i;
    }

    public int size() {
        return nodes.length;
    }

    /**
     * @return the node at the specified index between <tt>0</tt> (inclusive)
     * and <tt>size()</tt> (exclusive)
     */
    public ReversedNode getNode(int i) {
        return nodes[i];
    }

}
