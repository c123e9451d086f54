package com.miretra.foundation.graph.d;

import com.miretra.util.data.ArrayUtil;

import java.util.Collection;

/**
 * A sorted list of LayerNodes.  
 *
 */
public class Layer {

	final LayeredGraph owner;
	final int index;
    
    private final LayerNode[] nodes;

	protected Layer(LayeredGraph owner, int index, Collection nodes) {
		this.owner = owner;
		this.index = index;

        this.nodes = new LayerNode[nodes.size()];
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
	public LayerNode getNode(int i) {
		return nodes[i];
	}

}
