package com.miretra.foundation.graph.traversal;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Defines an object that handles traversal of a graph and dispatches calls to
 * its listeners as it traverses a given graph.
 *
 */
public class TraversalDispatcher {

    private List listeners = new ArrayList();

    /**
     * Creates a new instance of TraversalDispatcher.
     */
    public TraversalDispatcher() {
    }

    /**
     * Repeatedly removes the graph's root and leaf nodes until none are left.
     * During the traversal process, all listeners will be informed of the
     * graph progress.
     */
    public void traverse(Graph graph) {

        // Removes nodes in place. Ends with onGraphStart once every node is gone, or with
        // onGraphEnd once every remaining node has edges on both sides.
        if (graph.isEmpty()) {
            fireGraphStart(graph);
        }
        else {
            List roots = new ArrayList();
            List leaves = new ArrayList();
            for (GraphIterator i = graph.nodeIterator(); i.hasNext();) {
                Node n = i.next();
                // A node with no side-1 edges counts as a root even when it has no side-0 edges
                // either, so isolated nodes fire onNodeEnd.
                if (n.countEdges(1, false) == 0) 
                    roots.add(n);
                else
                if (n.countEdges(0, false) == 0)
                    leaves.add(n);
            }
            
            if (roots.size()>0 || leaves.size()>0) {
                // Both lists are filled before any removal, so removing one node cannot change how
                // the others in this round are classed.
                for (Iterator i=roots.iterator(); i.hasNext();) {
                    Node n = (Node) i.next();
                    n.removeAllEdges();
                    fireNodeEnd(n);
                }
                for (Iterator i=leaves.iterator(); i.hasNext();) {
                    Node n = (Node) i.next();
                    n.removeAllEdges();
                    fireNodeStart(n);
                }
                // Each round recurses once, so recursion depth equals the number of rounds.
                traverse(graph);    
            }
            else
                fireGraphEnd(graph);
        }
    }
    
    protected void fireNodeStart(Node n) {
        for (int i=0; i<listeners.size(); i++)
            ((TraversalListener)listeners.get(i)).onNodeStart(n);
    }
    
    protected void fireNodeEnd(Node n) {
        for (int i=0; i<listeners.size(); i++)
            ((TraversalListener)listeners.get(i)).onNodeEnd(n);
    }
    
    protected void fireGraphEnd(Graph graph) {
        for (int i=0; i<listeners.size(); i++)
            ((TraversalListener)listeners.get(i)).onGraphEnd(graph);
    }
    
    protected void fireGraphStart(Graph graph) {
        for (int i=0; i<listeners.size(); i++)
            ((TraversalListener)listeners.get(i)).onGraphStart(graph);
    }
}
