package com.miretra.foundation.partition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for moving nodes between partition nodes.
 */

public class PartitionUtils {

    private PartitionUtils() {
    }

    /**
     * Returns <i>n</i> itself when it is a HierarchyNode, otherwise the user object of <i>n</i> as a graph node.
     */

    public static HierarchyNode asHiNode(Object n) {
        // Anything that is neither a HierarchyNode nor a Node with a HierarchyNode user object
        // fails with a ClassCastException.
        return (n instanceof HierarchyNode) ? (HierarchyNode)n : (HierarchyNode)((Node)n).userObject;
    }

    /**
     * Moves the given <i>nodes</i> into <i>alpha</i> and all other children of <i>source</i> into <i>beta</i>.
     * 
     * @param source
     *            parent partitionNode whose children are split into alpha and beta
     * @param nodes
     *            the nodes to be added to alpha
     * @param alpha
     *            a new subpartition
     * @param beta
     *            another new subpartition
     */

    public static void distribute(PartitionNode source, Collection nodes, PartitionNode alpha,
            PartitionNode beta) {

        // The given nodes move first, so the sweep below sees only the remaining children.
        for (Iterator iNodes = nodes.iterator(); iNodes.hasNext();) {

            Object n = iNodes.next();
            HierarchyNode hgn = asHiNode(n);
            hgn.detach();
            alpha.addChild(hgn);
        }

        // The children are copied because detach changes the child list while it is being walked.
        List list = new ArrayList(source.getChildren());
        for (Iterator iChildren = list.iterator(); iChildren.hasNext();) {

            HierarchyNode hgn = (HierarchyNode)iChildren.next();

            // alpha and beta are themselves children of source, so they are skipped and not moved
            // into beta.
            if (hgn != alpha && hgn != beta) {
                hgn.detach();
                beta.addChild(hgn);
            }
        }

        // All three child sets changed, so each cached child graph is dropped.
        source.flush();

        alpha.flush();
        beta.flush();
    }

    /**
     * Unfolds a partition node one level, that is its parent gets all of the children of partNode. When
     * <i>deleteIt</i> is set, partNode is removed from its parent.
     * 
     * @throws IllegalStateException
     *             partNode is the root node!
     */

    public static void unfold(PartitionNode partNode, boolean deleteIt) {

        HierarchyNode parentNode = partNode.getParent2();
        // A parent that is not a PartitionNode, such as the hierarchy root, cannot take the
        // children.
        if (parentNode instanceof PartitionNode == false)
            throw new IllegalStateException("Can't unfold the hgroot!");

        List list = new ArrayList(partNode.getChildren());
        for (Iterator iChildren = list.iterator(); iChildren.hasNext();) {
            HierarchyNode hgn1 = (HierarchyNode)iChildren.next();
            hgn1.detach();
            parentNode.addChild(hgn1);
        }

        partNode.flush();
        ((PartitionNode)parentNode).flush();

        // With deleteIt false, the emptied node stays behind as a childless child.
        if (deleteIt)
            partNode.detach();
    }
}
