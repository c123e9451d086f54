package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.FqnReference;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.logging.HeadwayLogger;

import java.util.Collection;

/**
 * A class for reporting differences (diffs) between a hiView 'living'
 * structure and one based on an older 'baseline' (or testing) version.
 */
public class DiffReporter {

    private final HierarchyModel oldView;
    private final HierarchyModel newView;
    private int differenceCount = 0;

    /**
     * Creates a new reporter, with <code>oldView</code> representing the
     * baseline or old state of the structure, and <code>newView</code> being
     * the new state of the structure.
     */
    public DiffReporter(HierarchyModel oldView, HierarchyModel newView) {

        this.oldView = oldView;
        this.newView = newView;

    }

    /**
     * Reports the differences listed via the {@link HeadwayLogger} info channel
     * for the given type level. This reports when nodes in the new structure
     * are (compared to the old one): <UL>
     * <LI>missing</LI>
     * <LI>missing as an entity (when it lives in both structures, but not as an
     * entity)</LI>
     * <LI>have different types</LI>
     * <LI>have different edge counts</LI> </UL>
     */
    public void reportDifferences(int typeStyle) {

        try {
            // The relaxed match covers both passes and is always restored in finally, even if a
            // pass fails.
            ScopeKey.compareOwner = false;
            // Reset so repeated calls do not add up counts.
            differenceCount = 0;

            // Each pass returns the count of present nodes it checked, not differences; a node
            // missing in either direction adds to differenceCount.
            int newNodes = compareNodes(oldView, newView, "Node1", typeStyle);
            int oldNodes = compareNodes(newView, oldView, "Node2", typeStyle);

            if (differenceCount == 0) {
                // No differences yet unequal counts can happen when several nodes match one node.
                if (newNodes == oldNodes)
                    HeadwayLogger.info("[End] No (zero) differences found ("
                            + newNodes + "/" + oldNodes + " nodes)");
                else
                    HeadwayLogger
                            .info("[End] Node count mismatch between views ("
                                    + newNodes + "/" + oldNodes + " nodes)");
            } else
                HeadwayLogger.info("[End] " + differenceCount
                        + " differences found (" + newNodes + "/" + oldNodes
                        + " nodes)");

        } finally {
            ScopeKey.compareOwner = true;
        }

    }

    private int compareNodes(HierarchyModel testee, HierarchyModel tester, String mess, int minimumTypeStyle) {

        int nodes = 0;

        for (HiNode node : (Collection<HiNode>) testee.getNodeList()) {

            // skip nodes that are not present
            if (!node.isAttached())
                continue;
            nodes++;
            FqnReference fqn = new FqnReference(node);
            // The node is matched by its path of names, types and states, at or above the given
            // type level.
            HiNode matcher = tester.findNode(fqn.nodeNames, fqn.nodeTypes,
                    fqn.nodeStates, minimumTypeStyle, false);

            if (matcher == null) {
                HeadwayLogger.info(mess + " not found: " + node + " ("
                        + node.getTypeName() + ")");
                differenceCount++;
                // A node not found or of another type is not compared further.
                continue;
            } else if (!node.getTypeName().equals(matcher.getTypeName())) {
                HeadwayLogger.info(mess
                        + " found but has type mismatch: " + node + " ("
                        + node.getTypeName() + ")");
                differenceCount++;
                continue;
            }

            // for entities, also compare the counts of edges not present in the view
            if (node instanceof ModelNode) {

                if (!(matcher instanceof ModelNode)) {
                    HeadwayLogger.info(mess
                            + " entity found, but not as an entity: " + node
                            + " (" + node.getTypeName() + ")");

                    differenceCount++;
                } else {

                    ModelNode n = (ModelNode) node;
                    ModelNode g = (ModelNode) matcher;

                    // check to
                    if (countEdges(n, 1) != countEdges(g, 1)) {
                        HeadwayLogger.info("To edges in " + mess
                                + " mismatches edges: " + node + " ("
                                + node.getTypeName() + ")");
                        differenceCount++;
                    }

                    // check from
                    if (countEdges(n, 0) != countEdges(g, 0)) {
                        HeadwayLogger.info("From edges in " + mess
                                + " mismatches edges: " + node + " ("
                                + node.getTypeName() + ")");
                        differenceCount++;
                    }

                }

            }

        }

        return nodes;

    }

    private int countEdges(ModelNode n, int role) {
        int c = 0;
        // Counts only graph edges that have no edge in the view.
        for (Edge e : n.getGraphNode().getEdges(role))
            if (n.getView().getNodeFor(e.getOtherNode((byte) role), false) == null)
                c++;
        return c;
    }

}
