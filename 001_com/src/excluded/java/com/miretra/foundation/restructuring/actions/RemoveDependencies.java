/*
 * Groups the removal of every edge in a relationship into one composite action, adding a
 * RemoveEdgeAction child for each member edge.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.EdgeNode;
import com.miretra.foundation.hiView.Relationship;

import java.util.List;

import org.jdom2.Element;

/**
 * Removes all edges in a relationship
 *
 */
public class RemoveDependencies extends CompositeAction {
    public static String TYPE_NAME = "group-edge-remove";

    RemoveDependencies(Element el) {
        super(el);
    }

    RemoveDependencies(Relationship ref) {
        super("Remove " + ref.getNodeCount() + " dependencies");
        // Members are cast to EdgeNode, so the relationship must hold only edges.
        for (EdgeNode edge : (List<EdgeNode>) ref.getMembers()) {
            children.add(new RemoveEdgeAction(edge));
        }
    }

    @Override
    public String getType() {
        return TYPE_NAME;
    }

}
