package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeArrayProvider;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.b.CopyNode;
import com.miretra.foundation.graph.b.DelegateEdge;
import com.miretra.foundation.graph.b.GraphCopy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *  A graph copy with a factory method for creating ReversedNodes and ReversedEdges.
 *
 */
public class ReversedLayeredGraph extends GraphCopy {

    protected ReversedLayer[] layers;

    protected ReversedLayeredGraph(Graph source) {
        super(source);
    }

    /**
     *  Repeatedly generates layers.  On each pass, unlayered nodes whose
     *  outgoing edges all lead to layered nodes are selected in to a new
     *  layer, which is put in front of the previous ones.
     */
    public ReversedLayeredGraph(Graph source, EdgeArrayProvider edgeReverser) {

        this(source);

        // layer the nodes

        Edge[] reversed32 = edgeReverser.toEdgeArray(this);

        // temporarily disconnect reversed edges
        for (int i = 0; i < reversed32.length; i++) {
            reversed32[i].disconnect();
        }

        List _layers = new ArrayList();
        boolean nonLayered;

        while (true) {

            nonLayered = false;

            List layerNodes = new ArrayList();

            List nodes = new ArrayList(getNodes());

            // Sorting makes each layer's node order repeat between runs.
            Collections.sort(nodes);
            // for each remaining node
            for (Iterator ni = nodes.iterator(); ni.hasNext();) {
                ReversedNode ln = (ReversedNode) ni.next();

                if (!ln.isPlaced()) {
                    nonLayered = true;
                    if (ln.isReady())
                        layerNodes.add(ln);
                }
            }

            // Each new layer goes in front, so sinks end up last, but the index passed is the
            // build order, not the final array slot.
            if (layerNodes.size() > 0)
                _layers.add(0, new ReversedLayer(this, _layers.size(), layerNodes));
            else
                break;

        }

        // Nodes left unplaced after a pass with no ready nodes mean a cycle survived the edge
        // removal.
        if (nonLayered)
            throw new IllegalStateException("Graph appears to be cyclic (FES failed)");

        layers = new ReversedLayer[_layers.size()];
        _layers.toArray(layers);

        // reconnect reversed edges
        for (int i = 0; i < reversed32.length; i++) {
            reversed32[i].connect();
        }

    }

    public int layerCount() {
        return layers.length;
    }

    /**
     * @return a layer at the specified index between <tt>0</tt> (inclusive) and
     * <tt>layerCount()</tt> (exclusive)
     */
    public ReversedLayer getLayer(int i) {
        return layers[i];
    }

    /**
     *  Must be a Reversed node.
     */
    @Override
    public CopyNode newNode(GraphCopy owner, Node original) {
        return new ReversedNode(this, original);
    }

    /**
     *  Must be a Reversed edge.
     */
    @Override
    public DelegateEdge newEdge(CopyNode from, CopyNode to, Edge original) {
        return new ReversedEdge(this, from, to, original);
    }

}
