package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.Configurable;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.reader.ReadHandler;
import com.miretra.util.xml.XMLPrinter;

/**
 * A graph that labels its elements (nodes and edges all follow same procedure)
 * according to their appearance in one or the other of two parent graphs. 
 * Groups element as:
 * <ul>
 *   <li>In (A) only
 *   <li>In (B) only
 *   <li>Both (that is, exists in both parents)
 *   <li>Neither
 * </ul>
 * The 'Neither' group is necessarily empty, since in this context this graph will
 * only instantiate from its parents.
 */
public class UnionGraph extends Graph implements Configurable {

    private final Graph[] graphs;

    /**
     * Returns (0 or 1); whichever is NOT specifed <code>side</code>.
     */
    public static int opposite(int side) {
        // Any value other than 0 maps to 0.
        return side==0 ? 1 : 0;
    }

    /**
     * Constructs a UnionGraph as described above.
     * @param graphA Graph (must be guaranteed immutable during union operation)
     * @param graphB Graph (ditto)
     */
    public UnionGraph(Graph graphA, Graph graphB) {
        super();
        
        graphs = new Graph[] { graphA, graphB };
        
        // iterate through each graph
        for (int side=0; side<graphs.length; side++) {
            int oside = opposite(side);
            
            // scan each node in graph
            for (GraphIterator gi = graphs[side].nodeIterator(); gi.hasNext();) {
                Node n = gi.next();
                
                // pair the node with its match (if any) in the other graph
                Node[] pair = new Node[2];
                pair[side] = n;
                // A null result here makes this node one-sided.
                pair[oside] = graphs[oside].findNode(n);
                UnionNode union = new UnionNode(this, pair);
                
                // The side-0 pass adds every A node. The side-1 pass adds only B nodes without an
                // A match, so shared nodes appear once.
                if (side==0 || union.getEnd(0)==null)
                    // will only add on pass 2 if not already present
                    addNode(union);
            
            }
        }
        
        // must add edges *after* nodes, as we need all union nodes available to
        // scan against each other.
        GraphIterator gi = nodeIterator();
        while (gi.hasNext()) {
            UnionNode un = (UnionNode)gi.next();
            for (int side=0; side<2; side++) {
                Node n = un.getEnd(side);
                if (n != null)
                    for (EdgeIterator ei = n.edges(0); ei.hasNext();) {
                        Edge e = ei.next();
                        // Each side's outgoing edges are connected between union nodes, with the
                        // target looked up in this graph. The cast holds because createEdge builds
                        // UnionEdges. attach then files the edge under its side.
                        UnionEdge ue = (UnionEdge)un.connect(getNode(e.target, true));    
                        ue.attach(e,side);
                    }
            }
        }
    }
    
    /**
     * This graph must return UnionEdges as its edge objects
     */
    @Override
    protected Edge createEdge(Node source, Node dest) {
        // Every edge made through connect is a UnionEdge, which the constructor's cast relies on.
        return new UnionEdge(source,dest);
    }

    /**
     * Returns the member label for this union element.
     */
    static String sideLabel(UnionElement e) {
        // Yields exactly one of four labels: both, left-only, right-only or neither.
        if (e.getSide(0)!=null)
            return e.getSide(1)!=null ? "both" : "left-only";
        else
            return e.getSide(1)!=null ? "right-only" : "neither";
    }
    
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    // Configurable interface
    // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    @Override
    public void configure(PropertyMap map) {
    }

    /**
     * Writes out an attribute identifying this as a union graph 
     */
    @Override
    public void writeGraph(XMLPrinter out, Graph graph) {
        if (graph instanceof UnionGraph)
            out.printAttribute("style", "union");
    }

    @Override
    public void writeNode(XMLPrinter out, Node node) {
        if (node instanceof UnionNode) 
            writeMembership(out, (UnionNode)node);
    }

    @Override
    public void writeEdge(XMLPrinter out, Edge edge) {
        if (edge instanceof UnionEdge) {
            UnionEdge ue = (UnionEdge)edge;
            writeMembership(out, ue);
            // Differences are written only for edges present in both graphs, the only case where
            // both children exist.
            if (ue.describe()=="both") {
                // print weight and flag differences
                out.printLongAttribute("~weight", ue.getWeightDiff());
                out.printLongAttribute("~flags", ue.getFlagDiff());
            }
        }
    }

    private void writeMembership(XMLPrinter out, UnionElement ue) {
        out.printAttribute("member-of",ue.describe());
    }

    @Override
    public ReadHandler read(int event, String nodeName, PropertyMap attributes) {
        // Union graphs are output-only, so any read event fails.
        throw new java.lang.UnsupportedOperationException("UnionGraph can write but not read!");
    }

}
