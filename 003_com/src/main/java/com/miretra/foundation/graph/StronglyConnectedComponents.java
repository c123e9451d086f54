package com.miretra.foundation.graph;

import com.miretra.foundation.graph.b.CopyNode;
import com.miretra.foundation.graph.b.GraphCopy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * A class whose instances represent the strongly connected components within a
 * given graph. A strongly connected component is a set of nodes where every
 * node is reachable from every other node. Only components with more than one
 * node are kept.
 * <p>
 * The components are calculated once, when this object is created. Later
 * changes to the original graph are not reflected in them - you have to create
 * a new instance to re-calculate the components.
 */
public class StronglyConnectedComponents {

	/**
	 * Calculates the strongly connected components of the supplied graph.
	 */
	public StronglyConnectedComponents(Graph g) {
		// Two-pass depth-first method: finishing order on outgoing edges, then collection along
		// incoming edges.
		graph = g;

		/* depth-first search through the entire graph, pushing each node */
		/* onto the stack once all its successors are done */
		g.clearMarks();
		Stack stack = new Stack();
		for (NodeIterator nodes = g.nodeIterator(); nodes.hasNext();) {
			// fillOrder skips visited nodes, so each node is pushed exactly once across all
			// starts.
			fillOrder(nodes.next(), stack);
		}

		/* collect components along incoming edges, in reverse finishing order */
		g.clearMarks();
		while (!stack.isEmpty()) {
			Node n = (Node) stack.pop();
			if (!n.marked) {
				List component = new ArrayList();
				collectComponent(n, component);
				// Single nodes are dropped, so componentCount counts only cycles of two or more
				// nodes.
				if (component.size() > 1) {
					components.add(Collections.unmodifiableList(component));
					nodesInComponents += component.size();
					sizeScore += Math.pow(component.size(), 2);
				}
			}
		}

		/* root of the summed squared component sizes, relative to the node count */
		if (sizeScore > 0) {
			// Example: components of 3 and 4 in 10 nodes give sqrt(9 + 16) / 10 = 0.5; stays 0
			// when no component was kept.
			sizeScore = Math.pow(sizeScore, 0.5) / ((double) g.getNodes().size());
		}
	}

	/**
	 * The original graph passed in to the constructor.
	 */
	private final Graph graph;

	private final List components = new ArrayList();

	private int nodesInComponents;
	private double sizeScore;

	/**
	 * Recursive, so stack depth grows with path length in the graph.
	 */
	private void fillOrder(Node n, Stack stack) {
		if (!n.marked) {
			n.marked = true;

			EdgeIterator link = n.iterateEdges(0);
			while (link.hasNext()) {
				Node successor = link.next().to;
				fillOrder(successor, stack);
			}
			//all successors are visited
			stack.push(n);
		}
	}

	/**
	 * @param n the start of the algorithm
	 * @param component the component that the nodes are added to
	 */
	private void collectComponent(Node n, List component) {

		if (!n.marked) {
			component.add(n);
			n.marked = true;

			// Walks incoming edges, the reverse graph, so only nodes that can reach n and are
			// unclaimed are gathered.
			EdgeIterator link = n.iterateEdges(1);
			while (link.hasNext()) {
				Node successor = link.next().from;
				collectComponent(successor, component);
			}

		}

	}

	/**
	 * @return the graph passed into the constructor.
	 */
	public Graph getGraph() {
		return graph;
	}

	public int componentCount() {
		return components.size();
	}

	public List getComponent(int n) {
		return (List) components.get(n);
	}

	/**
	 * @return a new graph that contains only the component <code>n</code>
	 */
	public GraphCopy componentGraph(int n) {

		Set s = new HashSet(getComponent(n));
		GraphCopy g = new GraphCopy(graph);

		// Iterates a copy because removing elements changes g.nodes() during the loop.
		for (Object e : new ArrayList(g.getNodes())) {
			if (!s.contains(((CopyNode) e).getOriginal())) {
				((CopyNode) e).removeAllEdges();
			}
		}
		return g;
	}

	public int largestComponentSize() {
		int largest = 0;
		for (int i = 0; i < componentCount(); i++) {
			List l = getComponent(i);
			if (l.size() > largest) {
				largest = l.size();
			}
		}
		return largest;
	}

	public int nodeCount() {
		return graph.getNodes().size();
	}

	public int getNodesInComponents() {
		return nodesInComponents;
	}
	
	public double getSizeScore() {
		return sizeScore;
	}

}
