package com.miretra.foundation.graph.a;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.EdgePath;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

/**
 *  An edge path that also happens to close a cycle.
 *
 * @see Cycle#findAll
 */
public class Cycle extends EdgePath {
    /**
     *  Returns all cycles in the supplied graph.
     */
    public static List findAll(Graph g) {
        return search(g, false);
    }

    /**
     *  Determines whether the supplied graph contains at least one cycle in it.
     * Slightly more efficient than calling <code>findAll(g).size()</code>.
     */
    public static boolean hasCycle(Graph g) {
        return search(g, true).size() > 0;
    }

    /**
     * Marks are cleared once per search, so a node reached from an earlier start is never
     * re-entered; cycles through already finished nodes are not reported.
     */
    private static List search(Graph g, boolean stopAtFirst) {
        ArrayList cycles = new ArrayList();

        g.clearMarks();

        for (NodeIterator i = g.nodeIterator(); i.hasNext();) {
            Node start = i.next();
            if (!start.marked) {
                visit(cycles, g, start, new Stack(), stopAtFirst);
            }
        }

        return cycles;
    }

    /**
     * @return <tt>true</tt> if a cycle was discovered, and the search should
     * halt; <tt>false</tt> otherwise
     */
    private static boolean visit(List cycles, Graph g, Node v, Stack path,
            boolean stopAtFirst) {
        v.marked = true;

        for (EdgeCursor nextEdge = v.iterateEdges(0); nextEdge
                .hasNext();) {
            Edge e = nextEdge.next();
            Node next = e.to;
            if (!next.marked) {
                path.push(e);
                // The pop is skipped when halting early, leaving the path stack unbalanced; that
                // is harmless only because the search returns at once.
                if (visit(cycles, g, next, path, stopAtFirst) && stopAtFirst) {
                    return true;
                }
                path.pop();
            } else {
                // A marked target closes a cycle only if some edge on the current path leaves it;
                // a target marked in an earlier branch or start leaves cycle null.
                List cycle = null;
                for (int j = 0; j < path.size(); j++) {
                    Edge e2 = (Edge) path.elementAt(j);

                    if (cycle != null)
                        cycle.add(e2);
                    else if (e2.from == next) {
                        // start of cycle ... add these edges to a new list and store it
                        cycle = new ArrayList();
                        // The closing edge goes first, then the path edges from the target onward,
                        // so the list runs from the closing edge back around to it.
                        cycle.add(e);
                        cycle.add(e2);
                    }

                }
                if (cycle != null) {
                    // we've discovered a cycle
                    cycles.add(new Cycle(cycle));
                    if (stopAtFirst)
                        return true;
                }
            }

        }

        return false;
    }

    public Cycle(Collection c) {
        super(c);

        // Rejects edge lists whose first edge does not start where the last ends; an empty
        // collection fails here on getEdge rather than with this message.
        Edge startEdge = getEdge(0);
        Edge endEdge = getEdge(size() - 1);
        if (startEdge.from != endEdge.to)
            throw new IllegalArgumentException("Not a cycle!");

    }

    /**
     * Returns the first edge of least weight when weights tie, and null for a cycle with no edges.
     */
    public Edge lightestEdge() {
        Edge min = null;
        for (int i = 0; i < size(); i++) {
            Edge e = getEdge(i);
            if (min == null)
                min = e;
            else if (e.getWeight() < min.getWeight()) {
                min = e;
            }
        }

        return min;
    }

}
