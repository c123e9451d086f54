package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of utility methods relating to graphs.
 */

public class GraphAlgorithms {

	/**
	 * Searches the supplied graph for the node that is "best" according to the
	 * supplied degree settings. If more than one node has the same `best'
	 * score, it is unspecified which of these will be returned.
	 * 
	 * @param direction degree to measure
	 * 
	 * @param weighted whether to count degree in terms of edge weights or
	 *            simple counts
	 * 
	 * @return the best node, or <code>null</code> if none could be found
	 */
	public static Node findBest(Graph graph, byte direction, boolean weighted) {
		// Starting at -1 lets any node win the first comparison, even one with degree zero, so
		// null comes back only for a graph with no nodes.
		Node best = null;
		int bestScore = -1;

		NodeIterator nodes = graph.nodeIterator();
		while (nodes.hasNext()) {
			Node node = nodes.next();

			int score = node.countEdges(direction, weighted);
			// Strict comparison keeps the first node met among equal scores, so ties go to
			// iteration order.
			if (score > bestScore) {
				bestScore = score;
				best = node;
			}
		}

		return best;

	}

	/**
	 * Searches the all nodes adjacent to the supplied node, and returns that
	 * with the highest degree according to the supplied settings. If more than
	 * one is equal on this measure then it is unspecified which will be
	 * returned.
	 * <p>
	 * "Adjacent" in this explanation refers to the nodes at the other end of
	 * any outgoing or incoming edge of the supplied node.
	 * 
	 * @param direction the direction in which to measure degrees
	 * @param weighted whether to count the weights of edges or simple counts
	 * 
	 * @return the highest scoring neighbour, or <code>null</code> if no
	 *         neighbour could be found
	 */
	public static Node findBestNeighbour(Node node, byte direction, boolean weighted, boolean degreeDirection) {
		Node best = null;
		// As in findBest, -1 lets a neighbour with degree zero still be chosen.
		int bestDegree = -1;

		// Covers both sides, START then END, so neighbours along outgoing and incoming edges are
		// both scanned; degreeDirection is never read.
		for (byte i = 0; i < 2; i++) {
			EdgeIterator edges = node.iterateEdges(i);

			while (edges.hasNext()) {
				Edge edge = edges.next();
				// getOtherNode(i) is the node across the edge from the side this node occupies.
				Node neighbour = edge.getOtherNode(i);
				if (node == neighbour) {
					continue;
				}

				int degree = neighbour.countEdges(direction, weighted);
				if (degree > bestDegree) {
					bestDegree = degree;
					best = neighbour;
				}

			}
		}

		return best;

	}

	/**
	 * Creates a new graph from a collection of nodes and links in an existing
	 * graph. The new graph contains a node for any node in <code>nodes</code>,
	 * and a link between two such nodes for any link that existed in the
	 * original graph connecting those nodes.
	 * <p>
	 * Note that it is the new graph that is allocated the nodes and links, and
	 * so the original graph will be completely unchanged.
	 * 
	 * @return the new graph
	 */
	public static Graph subgraphOf(Graph graph, Collection nodes) {
		Graph g = new Graph();

		// All nodes are added first so the edge pass below can find every counterpart, whatever
		// the iteration order.
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			g.addNode(node.item);
		}

		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			// Only outgoing edges are walked, so each original edge is copied once, from its start
			// node.
			Node nd = g.findNode(node, true);

			EdgeIterator edges = node.iterateEdges(0);
			while (edges.hasNext()) {
				Edge link = edges.next();

				Node connected = g.findNode(link.to);
				// Edges to nodes outside the collection have no counterpart and are dropped.
				if (connected != null) {
					Edge l = nd.getOrCreateEdge(connected);
					l.setFlags(link.getFlags());
					l.setWeight(link.getWeight());
				}
			}

		}

		return g;

	}

	/**
	 * Updates the graph <code>out</code> with the elements of the nodes of
	 * <code>in</code>, and adds an edge connecting two nodes of
	 * <code>out</code> (looked up by the keys of the elements) wherever an
	 * edge exists between the related nodes in <code>in</code>, copying its
	 * flags and weight.
	 * <p>
	 * <code>in</code> itself is not modified.
	 * 
	 * @param in the graph to read from
	 * @param out the graph to modify
	 */
	public static void copyInducedEdges(Graph in, Graph out) {
		// All elements go into out before any edge is copied, so both endpoints already exist when
		// looked up by key.
		for (NodeIterator i = in.nodeIterator(); i.hasNext();) {
			out.addNode(i.next().item);
		}

		for (NodeIterator i = in.nodeIterator(); i.hasNext();) {
			Node from = i.next();
			Node fromOut = out.getOrAddNode(from.item);

			EdgeIterator edges = from.iterateEdges(0);
			while (edges.hasNext()) {
				Edge link = edges.next();
				Node to = link.getNodeAt((byte) 1);
				// getOrAddNode creates an endpoint missing from out rather than skipping it.
				Node toOut = out.getOrAddNode(to.item);

				Edge linkOut = fromOut.getOrCreateEdge(toOut);
				// Flags and weight overwrite any values the edge in out already had, rather than
				// being merged.
				linkOut.setFlags(link.getFlags());
				linkOut.setWeight(link.getWeight());
			}

		}

	}

}
