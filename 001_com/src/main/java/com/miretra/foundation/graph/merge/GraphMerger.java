package com.miretra.foundation.graph.merge;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of useful methods for working with graphs.
 */
public class GraphMerger {
	/**
	 * Makes a graph containing a subset of the nodes in another graph; only
	 * edges between the given nodes are included.
	 * 
	 * @param graph The master graph; the edges are taken from the given nodes themselves.
	 * @param subgraphNodes The nodes to include.
	 * @return A graph containing the subgraph nodes and edges.
	 */
	public static Graph subgraph(Graph graph, Collection subgraphNodes) {
		// Nodes are added in a first pass so every end exists before edges are copied; an edge
		// whose far end lies outside the subset is dropped because findNode returns null for it.
		Graph subgraph = new Graph();
		for (Iterator i = subgraphNodes.iterator(); i.hasNext();)
			subgraph.addNode(((Node) i.next()).item);
		for (Iterator i = subgraphNodes.iterator(); i.hasNext();) {
			Node gNode = (Node) i.next();
			Node sgNode = subgraph.findNode(gNode, true);
			// Only edges in direction 0 of each node are visited, so each edge is copied once from
			// its source end.
			for (EdgeCursor j = gNode.iterateEdges(0); j.hasNext();) {
				Edge gEdge = j.next();
				Node gOtherEnd = gEdge.to;
				Node sgOtherEnd = subgraph.findNode(gOtherEnd);
				if (sgOtherEnd != null) {
					// getOrCreateEdge keeps a repeated edge from being duplicated; flags and
					// weight of the last one visited win.
					Edge sgEdge = sgNode.getOrCreateEdge(sgOtherEnd);
					sgEdge.setFlags(gEdge.getFlags());
					sgEdge.setWeight(gEdge.getWeight());
				}
			}
		}
		return subgraph;
	}

	/**
	 * Copies the nodes and edges of one graph into another.
	 * 
	 * @param source The source graph.
	 * @param target The target graph. 
	 */
	public static void copyInto(Graph source, Graph target) {
		// All nodes go in before any edge, so the lookups of either end by key below always find a
		// node in the target.
		for (NodeIterator i = source.nodeIterator(); i.hasNext();)
			target.addNode(i.next().item);
		for (NodeIterator i = source.nodeIterator(); i.hasNext();) {
			Node sNode = i.next();
			Node tNode = target.findNode(sNode.item.getKey(), true);
			for (EdgeCursor j = sNode.iterateEdges(0); j.hasNext();) {
				Edge sEdge = j.next();
				// The far end is matched by item key, not by node identity, because the nodes
				// belong to a different graph.
				Edge tEdge = tNode.getOrCreateEdge(target.findNode(sEdge.getNodeAt((byte) 1).item.getKey(), true));
				tEdge.setFlags(sEdge.getFlags());
				tEdge.setWeight(sEdge.getWeight());
			}
		}
	}
}
