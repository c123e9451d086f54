package com.miretra.foundation.graph.peel;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Partitions the graph into a mainstream (left) and counterstream (right)
 * sections, according to the following cycles:
 * <br>
 * 1. If the graph is empty, return the graph as left and end peeling.
 * 2. If no vertex is found return the graph as right and end peeling.
 */
public class Peeler {

	private List listeners = new ArrayList();

	public void peel(Graph g) {

		// An empty graph is reported as left, and this also ends the recursion.
		if (g.isEmpty()) {
			fireLeft(g);
			return;
		}

		List peeledLeft = new ArrayList();
		List peeledRight = new ArrayList();

		// identify right, left vertices
		NodeIterator it = g.nodeIterator();
		while (it.hasNext()) {
			Node n = it.next();

			// A node with no direction-1 edges is collected here, even when it also has no
			// direction-0 edges.
			if (n.countEdges(1, false) == 0) {
				peeledLeft.add(n);
			} else if (n.countEdges(0, false) == 0) {
				peeledRight.add(n);
			}
		}

		// peel vertices on common sources and sinks from the left or
		// right
		if (!(peeledLeft.size() > 0 || peeledRight.size() > 0)) {
			// With no node to peel, the whole remaining graph is reported as right.
			fireRight(g);
		} else {
			for (Iterator iterator = peeledLeft.iterator(); iterator
					.hasNext();) {
				Node n = (Node) iterator.next();
				// Edges are removed before the listener is told, so listeners see the node already
				// detached.
				n.removeAllEdges();
				fireLeft(n);
			}
			for (Iterator iterator = peeledRight.iterator(); iterator
					.hasNext();) {
				Node n = (Node) iterator.next();
				n.removeAllEdges();
				fireRight(n);
			}

			// peel the remaining graph again
			peel(g);
		}
	}

	protected void fireLeft(Node n) {
		// Listeners are notified in registration order.
		for (int i = 0; i < listeners.size(); i++) {
			((PeelListener) listeners.get(i)).leftNode(n);
		}
	}

	protected void fireRight(Node n) {
		for (int i = 0; i < listeners.size(); i++) {
			((PeelListener) listeners.get(i)).rightNode(n);
		}
	}

	protected void fireRight(Graph g) {
		for (int i = 0; i < listeners.size(); i++) {
			((PeelListener) listeners.get(i)).rightGraph(g);
		}
	}

	protected void fireLeft(Graph g) {
		for (int i = 0; i < listeners.size(); i++) {
			((PeelListener) listeners.get(i)).leftGraph(g);
		}
	}

}
