package com.miretra.foundation.graph.component;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A <b>component</b> is a connected subgraph of a graph.
 */
public class Component implements Comparable<Object> {

    /**
     * Returns the components of a graph in order of increasing size.
     */
    public static List<Component> find(Graph graph) {

        // The marked flag is the visited set for visit, so marks left over from any earlier
        // traversal have to be cleared first.
        graph.clearMarks();

        List<Component> components = new ArrayList<Component>();

        NodeIterator it = graph.nodeIterator();
        while (it.hasNext()) {
            Node n = it.next();
            if (!n.marked) {
                Component component = new Component();
                try {
                    // Depth starts at 1. A node picked here is unmarked, so it always starts a new
                    // component.
                    visit(component, n, 1);
                } catch (StackOverflowError e) {
                    // After an overflow, the nodes gathered so far still form a component and are
                    // added below.
                    HeadwayLogger.warning("StackOverflowError: " + e.getMessage() + " for " + n.toString());
                }
                components.add(component);
            }
        }

        // Sorting uses compareTo, so smaller components come first.
        Collections.sort(components);

        return components;

    }

    /**
     * Use {@link #find(Graph)} to create a List of Components the nodes in a
     * Graph fall into.
     */
    private Component() {
    }

    private static void visit(Component component, Node n, int level) {

        // Past depth 500 the walk stops. Nodes it never reached stay unmarked, and find later
        // picks them up as a separate component.
        if (level > 500) {
            return;
        }

        component.nodes.add(n);
        n.marked = true;

        // Edges are followed in both directions, so connectivity here ignores edge direction.
        for (byte dir = 0; dir < 2; dir++) {
            // for directed edges, the next node may be upstream or downstream
            EdgeCursor cs = n.iterateEdges(dir);
            while (cs.hasNext()) {
                Node next = cs.next().getOtherNode(dir);
                if (!next.marked) {
                    visit(component, next, level + 1);
                }
            }
        }

    }

    private final List<Node> nodes = new ArrayList<Node>();

    /**
     * The member nodes of this component.
     */
    public List<Node> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    @Override
    public int compareTo(Object oth) {
        if (oth != null && oth instanceof Component) {
            // A size difference gives ascending order by node count.
            return nodes.size() - ((Component) oth).nodes.size();
        } else {
            return -1;
        }
    }

}
