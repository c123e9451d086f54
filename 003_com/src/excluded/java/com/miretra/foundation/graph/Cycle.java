package com.miretra.foundation.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

/**
 * A path whose last edge ends at the node where its first edge starts.
 */
public class Cycle extends Path {

	/**
	 * Returns a list of cycles in the supplied graph.
	 * 
	 * @return a list of cycles (each of which is a list of edges)
	 */
	public static List findCycles(Graph g) {
		return collectCycles(g, false);
	}

	/**
	 * Finds the first encountered cycle in the supplied graph.
	 */
	public static Cycle findFirstCycle(Graph g) {
		List cycles = collectCycles(g, true);
		return cycles.size() == 0 ? null : (Cycle) cycles.get(0);
	}

	/**
	 * Returns <code>true</code> if the supplied graph has any cycles.
	 */
	public static boolean hasCycle(Graph g) {

		return collectCycles(g, true).size() > 0;

	}

	/**
	 * Visited marks are cleared once here and shared across all start nodes, so each node is
	 * searched from only one start.
	 */
	private static List collectCycles(Graph g, boolean collectFirstOnly) {
		List cycles = new ArrayList();

		g.clearVisited();

		for (NodeIterator nodes = g.nodeIterator(); nodes.hasNext();) {
			Node node = nodes.next();

			if (!node.visited) {
				searchCycle(cycles, g, node, new Stack(), collectFirstOnly);
			}

		}

		return cycles;

	}

	/**
	 * stack holds the edges of the current depth-first path, from the search root down to n.
	 */
	private static boolean searchCycle(List collect, Graph g, Node n, Stack stack, boolean collectFirstOnly) {

		n.visited = true;

		for (EdgeIterator edges = n.edgeIterator(Edge.START); edges.hasNext();) {
			Edge edge = edges.next();
			Node neighbour = edge.endpoint(Edge.END);

			if (!neighbour.visited) {

				stack.push(edge);

				if (searchCycle(collect, g, neighbour, stack, collectFirstOnly)) {
					if (collectFirstOnly) {
						return true;
					}
				}

				// Pops only when the recursive call returns normally, keeping stack equal to the
				// current path.
				stack.pop();
			} else {
				// A visited neighbour that starts some edge on the stack closes a back edge;
				// visited nodes off the current path yield no cycle.
				boolean inCycle = false;
				List cycle = null;

				/* loop thru our stack looking for neighbour */
				for (int i = 0; i < stack.size(); i++) {
					Edge stackEdge = (Edge) stack.elementAt(i);

					if (inCycle) {
						cycle.add(stackEdge);
					} else if (stackEdge.from == neighbour) {
						inCycle = true;
						cycle = new ArrayList();
						// The closing edge is added first, then the path edges from neighbour
						// onward; order beyond the first edge follows the stack.
						cycle.add(edge);
						cycle.add(stackEdge);
					}

				}

				if (cycle != null) {
					collect.add(new Cycle(cycle));
					if (collectFirstOnly) {
						return true;
					}
				}

			}

		}

		return false;

	}

	/**
	 * Creates a new cycle. The edges must form a path, and the first edge must
	 * start at the node where the last edge ends.
	 * 
	 * @exception IllegalArgumentException if the edges do not form a cycle
	 */
	public Cycle(Collection edges) {

		super(edges);

		// Path rejects fewer than two edges, so edgeAt(0) and the last edge always exist here.
		final Edge first = edgeAt(0);
		final Edge last = edgeAt(edgeCount() - 1);

		if (first.from != last.to) {
			throw new IllegalArgumentException("Not a cycle!");
		}

	}

	/**
	 * Returns the link with the lowest weight.
	 */
	public Edge lowestWeightEdge() {
		// Returns null only for an empty cycle; ties keep the earliest edge.
		Edge lowest = null;

		for (int i = 0; i < edgeCount(); i++) {
			Edge link = edgeAt(i);
			if (lowest == null) {
				lowest = link;
			} else if (link.getWeight() < lowest.getWeight()) {
				lowest = link;
			}
		}

		return lowest;

	}

}
