package com.miretra.foundation.views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

/**
 * Graph edge which links to multiple child edges.
 *
 */
public class ChildLinkedNode extends com.miretra.foundation.graph.Edge {

    protected final List children = new ArrayList();

    /**
     * The primary child edge.
     */
    private com.miretra.foundation.graph.Edge primaryChild;

    /**
     * Constructor.
     */
    public ChildLinkedNode(Node from, Node to) {
        super(from, to);
    }

    /**
     * Add a child edge to this set.
     */
    protected void addChild(com.miretra.foundation.graph.Edge child, boolean main) {
        // A later main child replaces the earlier primary; with none, no child is copied as
        // primary.
        children.add(child);
        if (main)
            primaryChild = child;
    }

    /**
     * Calls finalise() on all edges of the given graph.
     */
    static public void finaliseAll(Graph view) {

        // Every edge in the graph must be a ChildLinkedNode, otherwise the cast throws
        // ClassCastException.
        EdgeIterator rit = view.edgeIterator();
        while (rit.hasNext()) {
            ChildLinkedNode r = (ChildLinkedNode) rit.next();
            r.finalise();
        }

    }

    /**
     * Calls finalise on all linked edges, copying their flags.
     */

    public void finalise() {

        // Flags are cleared first so nothing from an earlier finalise survives and the result
        // depends only on the current children.
        this.setFlags(0); // clear all flags

        for (Iterator cit = children.iterator(); cit.hasNext();) {

            com.miretra.foundation.graph.Edge r = (com.miretra.foundation.graph.Edge) cit.next();
            RelationUtil.copyFlags(r, this, r == primaryChild);

        }

    }

    /**
     * An unmodifiable view of our child relations.
     */

    public List getChildren() {
        return Collections.unmodifiableList(children);
    }

}
