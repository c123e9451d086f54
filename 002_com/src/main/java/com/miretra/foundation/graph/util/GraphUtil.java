package com.miretra.foundation.graph.util;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;

import java.util.Collection;
import java.util.Iterator;

/**
 * <p>Title: GraphUtil</p>
 *
 * <p>Description: A collection of handy methods to use with the Graph class</p>
 *
 */
public class GraphUtil {

	/**
	 * Build a new graph from the given nodes, keeping only the edges between them
	 */
	public static Graph subgraph(Graph graph, Collection nodes) {
		
		// Nodes are added with their element first, and edges are copied only in a later loop.
		Graph result = new Graph();
		
		// Every node goes in before any edge is copied, so findNode below also finds targets that
		// come later in the collection.
		for (Iterator it = nodes.iterator(); it.hasNext(); ) {
			Node n = (Node) it.next();
			result.addNode(n.item);
		}
		
		for (Iterator it = nodes.iterator(); it.hasNext(); ) {
			Node n = (Node) it.next();
			Node copy = result.findNode(n, true);
			
			EdgeIterator edges = n.iterateEdges(0);
			while (edges.hasNext()) {
				Edge e = edges.next();
				// Targets outside the given nodes are not in result, so findNode returns null and
				// their edges are dropped.
				Node targ = result.findNode(e.to);
				if (targ != null) {
					Edge e2 = copy.getOrCreateEdge(targ);
					e2.setWeight(e.getWeight());
					e2.setFlags(e.getFlags());
				}
			}
		}
		return result;
	}
	
	
    /**
     * Copy all nodes in GRAPH into <code>copy</code>
     * @param graph A graph to copy
     * @param copy A graph to add to
     */
    public static void copyGraph(Graph graph, Graph copy) {
        
        // add nodes in first pass
        GraphIterator it = graph.nodeIterator();
        // Nodes go in first so that edge endpoints inside graph already exist in copy when the
        // second pass copies edges.
        while (it.hasNext()) {
            Node n = it.next();
            copy.addNode(n.item);
        }
        
        // add edges in second pass, adding any endpoints that were not covered in first pass
        GraphIterator it2 = graph.nodeIterator();
        while (it2.hasNext()) {
            Node n = it2.next();
            Node n2 = copy.getOrAddNode(n.item);
            
            EdgeIterator edges = n.iterateEdges(0);
            while (edges.hasNext()) {
                Edge e = edges.next();
                Node targ = copy.getOrAddNode(e.getNodeAt((byte) 1).item);
                
                Edge e2 = n2.getOrCreateEdge(targ);
                e2.setWeight(e.getWeight());
                e2.setFlags(e.getFlags());
            }
        }
    }

}
