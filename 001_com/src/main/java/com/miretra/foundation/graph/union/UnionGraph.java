/*
 * Builds a graph that overlays two source graphs: nodes are matched across sides with findNode,
 * and each union node and edge records the source elements it came from. The constructor first
 * creates member nodes from both sides, then member edges from the edges of each side's nodes. It
 * also serves as a write-only serializer that tags elements with the sides containing them.
 */
package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphSerializer;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

/**
 * A union graph is the result of the overlapping of two graphs.
 */
public class UnionGraph extends Graph implements GraphSerializer {

    /**
     * Maps side 0 to 1 and any other value to 0.
     */
    public static int opposite(int side) { return side==0 ? 1 : 0; }

    private final Graph[] sources;

    public UnionGraph(Graph lside, Graph rside) {

        // Create all of the nodes.
        sources = new Graph[] { lside, rside };
        for(int side=0; side<sources.length; side++) {

            int opposite = opposite(side);

            NodeIterator it = sources[side].nodeIterator();
            while(it.hasNext()) {

                Node n = it.next();
                Node[] ns = new Node[2];
                ns[side] = n;
                // The matching node on the other side, or null when that side lacks it.
                ns[opposite] = sources[opposite].findNode(n);

                MemberNode pn = new MemberNode(this, ns);

                // A node found on both sides is added once, in the side-0 pass; in the side-1 pass
                // only nodes missing from side 0 are added, and the other MemberNode objects are
                // discarded.
                if(side==0 || pn.getNode(0)==null) addNode(pn);

            }

        }

        // Implement phantom edges of member nodes with edges of lesser-side
        // nodeset.
        NodeIterator it = nodeIterator();
        while(it.hasNext()) {

            MemberNode pn = (MemberNode) it.next();
            for (int side=0; side<2; side++) {

                Node n = pn.getNode(side);
                if(n==null) continue;

                for(EdgeCursor cs=n.iterateEdges(0); cs.hasNext();) {
                    Edge e = cs.next();
                    MemberEdge pe =
                        (MemberEdge)pn.getOrCreateEdge(findNode(e.to, true));
                    pe.attach(e, side);
                }

            }

        }

    }


    @Override
    protected Edge createEdge(Node from, Node to) {
        return new MemberEdge(from, to);
    }


    /**
     * For example, an element with only a side-1 source is described as right-only.
     */
    static String describe(Membership m) {
        if (m.getElement(0)!=null) {
            return m.getElement(1)!=null ? "both" : "left-only";
        } else {
            return m.getElement(1)!=null ? "right-only" : "neither";
        }
    }



    /**
     * Reading does nothing, and createNode throws, so this graph cannot be loaded back.
     */
    @Override
    public void readGraph(PropertyMap map) {}

    /**
     * Writes some attributes to In-file-format.
     */
    @Override
    public void writeGraph(XMLPrinter xmlp, Graph g) {
        if (g instanceof UnionGraph) xmlp.writeAttribute("style", "union");
    }

    @Override
    public void writeNode(XMLPrinter xmlp, Node n) {
        if (n instanceof MemberNode)
            writeMembership(xmlp, (MemberNode)n);
    }

    @Override
    public void writeEdge(XMLPrinter xmlp, Edge e) {
        if (e instanceof MemberEdge) {
            MemberEdge ae = (MemberEdge)e;
            writeMembership(xmlp, ae);
            // Identity comparison works because describe returns string literals, which Java
            // interns.
            if (ae.describe()=="both") {
                // Differences are left minus right and are written only when both sides exist.
                xmlp.writeAttribute("~weight", ae.weightDifference());
                xmlp.writeAttribute("~flags",  ae.flagDifference());
            }
        }
    }

    private void writeMembership(XMLPrinter xmlp, Membership ps) {
        xmlp.writeAttribute("member-of", ps.describe());
    }



    @Override
    public com.miretra.util.keys.Keyed createNode(int type, String key, PropertyMap map) {
        throw new UnsupportedOperationException(
            "UnionGraph can write but not read!");
    }

}
