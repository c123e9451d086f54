package com.miretra.foundation.graph.b;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

/**
 *  A copy of a graph.  The copy maintains references to the
 *  original graph via the getOriginal method.
 *
 */
public class GraphCopy extends Graph implements GraphCopyFactory {

    protected final Graph source;

    /**
     *  Constructs this new graph, a copy of <tt>source<tt>, with the
     *  default implementation of the factory.
     */
	public GraphCopy(Graph source) {
		this(source, null);
	}

    /**
     *  Constructs this new graph, a copy of <tt>source<tt>, with
     *  instances of nodes and edges created with the supplied factory.
     *  If a factory is not supplied then the default implementation
     *  is used.
     */
	public GraphCopy(Graph source, GraphCopyFactory factory) {
		this.source = source;
        // With no factory, this graph builds its own nodes, edges and subgraphs through the
        // default methods below.
        if (factory == null)   factory = this;
		// create new nodes
		for (NodeIterator ni = source.nodeIterator();
			ni.hasNext();
			) {

			Node n = ni.next();

			CopyNode nc = factory.newNode(this, n);
			addNode(nc);
            // Nodes that own a subgraph get a recursive copy of it, made by the same factory.
            Graph subgraph = n.getOwningGraph();
            if (subgraph != null)
                nc.subgraph = factory.newGraph(subgraph);
		}

		// create edges
		for (NodeIterator ni = nodeIterator();
			ni.hasNext();
			) {

			CopyNode cn = (CopyNode) ni.next();

			for (EdgeCursor ei = cn.original.iterateEdges(0);
				ei.hasNext();
				) {

				Edge e = ei.next();
				// Targets are found by item key among the copied nodes, so every edge target must
				// have been copied in the first loop and keys must be unique.
				CopyNode to = (CopyNode) findNode(e.getNodeAt((byte) 1).item.getKey(), true);
				factory.newEdge(cn, to, e).connect();
			}
		}
	}

    /**
     *  Default implementation.
     */
    @Override
    public CopyNode newNode(GraphCopy graph, Node source) {
        return new CopyNode(graph, source);
    }

    /**
     *  Default implementation.
     */
    @Override
    public DelegateEdge newEdge(CopyNode nc, CopyNode to, Edge e) {
        return new DelegateEdge(nc, to, e);
    }

    @Override
    public GraphCopy newGraph(Graph source) {
        // Subgraph copies always use the default factory, not the one given to the outer copy.
        return new GraphCopy(source);
    }

}
