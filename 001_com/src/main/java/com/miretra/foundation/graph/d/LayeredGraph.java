package com.miretra.foundation.graph.d;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeArrayProvider;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.b.CopyNode;
import com.miretra.foundation.graph.b.DelegateEdge;
import com.miretra.foundation.graph.b.GraphCopy;

import java.util.ArrayList;
import java.util.List;

/**
 *  A graph copy with a factory method for creating LayerNodes and SpanEdges.
 *
 */
public class LayeredGraph extends GraphCopy {

	protected Layer[] layers;

	protected LayeredGraph(Graph source) {
		super(source);
	}

	/**
	 *  Repeatedly generates layers.  On each pass, unlayered nodes whose
	 *  incoming edges all come from layered nodes are selected in to
	 *  the next layer.
	 */
	public LayeredGraph(Graph source, EdgeArrayProvider edgeReverser) {

		this(source);

		// layer the nodes

		Edge[] reversed = edgeReverser.toEdgeArray(this);

		// temporarily disconnect reversed edges
		for (int i = 0; i < reversed.length; i++) {
			reversed[i].disconnect();
		}

		List _layers = new ArrayList();
		boolean nonLayered;

		while (true) {

			nonLayered = false;

			List layerNodes = new ArrayList();

			// for each remaining node
			for (NodeIterator ni = nodeIterator(); ni.hasNext();) {
				LayerNode ln = (LayerNode) ni.next();

				// A pass takes every unplaced node whose predecessors were all placed in earlier
				// passes; nodes placed this pass only mark themselves when the Layer is built.
				if (!ln.isPlaced()) {
					nonLayered = true;
					if (ln.isReady())
						layerNodes.add(ln);
				}
			}

			if (layerNodes.size() > 0)
				_layers.add(new Layer(this, _layers.size(), layerNodes));
			else
				break;

		}

		// If a pass finds no ready node while some remain unplaced, a cycle survived the edge
		// removal.
		if (nonLayered)
			throw new IllegalStateException("Graph appears to be cyclic (FES failed)");

		layers = new Layer[_layers.size()];
		_layers.toArray(layers);

		// reconnect reversed edges
		for (int i = 0; i < reversed.length; i++) {
			reversed[i].connect();
		}

	}

	public int layerCount() {
		return layers.length;
	}

	/**
	 * @return a layer at the specified index between <tt>0</tt> (inclusive) and
	 * <tt>layerCount()</tt> (exclusive)
	 */
	public Layer getLayer(int i) {
		return layers[i];
	}

	/**
	 *  Must be a Layer node.
	 */
	@Override
	public CopyNode newNode(GraphCopy owner, Node original) {
		return new LayerNode(this, original);
	}

	/**
	 *  Must be a SpanEdge.
	 */
	@Override
	public DelegateEdge newEdge(CopyNode from, CopyNode to, Edge original) {
		return new SpanEdge(this, from, to, original);
	}

	public Measure measure() {
		return new Measure(this);
	}
}
