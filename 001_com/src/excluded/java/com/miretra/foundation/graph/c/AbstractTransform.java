package com.miretra.foundation.graph.c;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.util.data.DataItem;

/**
 *  An abstract implementation of the transform interface.
 * Subclasses create data objects for new nodes after a search through the 
 * original graph.
 *
 */
public abstract class AbstractTransform implements Transform {
    
    /**
    * Must return a new data object or null to skip node
    */
    protected abstract DataItem createMapper(DataItem originalData);

    @Override
    public final Graph transform(Graph original) {
    
        Graph g = new Graph();
        
        for (NodeIterator ni = original.nodeIterator(); ni.hasNext();) {
            Node n1 = ni.next();
            
            // Nodes whose mapper is null are dropped together with all their edges, in both
            // directions.
            Node copy = mapNode(g, n1);
            if (copy != null)            
            
            for (EdgeCursor ei = n1.iterateEdges(0); ei.hasNext();) {
                Edge e = ei.next();
            
                Node n2 = mapNode(g, e.to);
                if (n2 != null) {
                    // Edges mapping two nodes onto the same new node are dropped; parallel edges
                    // that merge add their weights onto one edge.
                    if (copy != n2) // no loops
                        copy.getOrCreateEdge(n2).addWeight(e.getWeight());
                }    
            }
        }
        
        return g;
    }

    /**
     * Called again for every edge target, so createMapper must yield equal data for equal input
     * for getOrAddNode to reuse nodes.
     */
    private Node mapNode(Graph g, Node n) {
        DataItem md = createMapper(n.item);
        return md==null ? null : g.getOrAddNode(md);
    }

}
