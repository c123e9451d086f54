/*
 * Removes or restores one dependency in an ItemTree's view. A removal is recorded by storing the
 * graph edge as a view attribute keyed by itself, and that record is what stops the edge being
 * removed twice or restored when it was never removed. After either direction both endpoints are
 * invalidated up to the ancestor they share.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;

import org.jdom.Element;

public class RemoveEdgeAction extends EdgeAction {

    public static String REMOVE_EDGE_TYPE = "remove-edge";

    RemoveEdgeAction(Element el) {
        super(el);
    }

    RemoveEdgeAction(Edge edge) {
        super(edge, "Remove dependency " + edge.toString());
    }

    RemoveEdgeAction(Item from, Item to) {
        super(from, to, "Remove dependency " + from + " to " + to);
    }

    @Override
	public String getType() {
        // Same text as REMOVE_EDGE_TYPE but written as a literal, so the two must be changed
        // together.
        return "remove-edge";
    }

    /**
     * Remove the edge, or restore it when undoing.
     */
    @Override
	protected String applyEdge(ItemTree view, com.miretra.foundation.graph.Edge ge, boolean expand) {

        Item from = view.findNodeFor(ge.from);
        Item to = view.findNodeFor(ge.to);

        if (expand) {
            // expand true is the removal path; an existing record means the edge is already
            // removed and nothing changes.
            if (view.getAttribute(ge) != null) return "Dependency deleted already: " + ge;
            view.putAttribute(ge, ge);            
            from.addIncomingLink(ge);

            
        } else {
            // Restoring needs the record left by a removal; the record and the incoming link are
            // dropped together.
            if (view.getAttribute(ge) == null) return "Dependency not deleted so cannot undo: " + ge;
            view.removeAttribute(ge);
            from.removeIncomingLink(ge);
        }
        
        Item key = from.findCommonAncestor2(to);
        
        Item.invalidateUp(from, key);
        Item.invalidateUp(to, key);
        
        return null;

    }

}
