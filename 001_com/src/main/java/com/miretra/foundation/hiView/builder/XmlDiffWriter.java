/*
 * Writes the differences between a baseline and a current hierarchy model as XML, grouped into
 * deleted, added and changed sections. Nodes are matched across the two models by key, and only
 * attached nodes are considered. The deleted and added sections come from one walker run in both
 * directions. The changed section compares edge counts for nodes that are graph-backed in both
 * models.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.util.xml.XMLPrinter;

import java.util.Collection;

/**
 * A class that writes XML describing the differences between two hiViews.
 */
public class XmlDiffWriter {

    private final HierarchyModel oldView;
    private final HierarchyModel newView;

    /**
     * Creates a new writer, with <code>oldView</code> representing the
     * baseline or old state of the structure.
     */
    public XmlDiffWriter(HierarchyModel oldView, HierarchyModel newView) {

        this.oldView = oldView;
        this.newView = newView;

    }

    public void writeXml(XMLPrinter xmlp) {

        try {
            // Owner comparison is switched off while keys are matched across the two models; the
            // finally block sets it back to true even if writing fails.
            ScopeKey.compareOwner = false;
            xmlp.openTag("deleted");
            writeMissing(oldView, newView, xmlp);
            xmlp.closeTag("deleted");
            xmlp.openTag("added");
            // Same walk with the models swapped: nodes of the new view that are absent from the
            // old one. A node whose type changed is written twice, under deleted with its old type
            // and under added with its new one.
            writeMissing(newView, oldView, xmlp);
            xmlp.closeTag("added");
            xmlp.openTag("changed");
            writeChanged(newView, oldView, xmlp);
            xmlp.closeTag("changed");
        } finally {
            ScopeKey.compareOwner = true;
        }
    }

    /**
     * Writes a node element for each present node of <code>testee</code> that
     * is missing in <code>tester</code>, or that has a different type there.
     */
    private void writeMissing(HierarchyModel testee, HierarchyModel tester, XMLPrinter w) {

        for (HiNode node : (Collection<HiNode>) testee.getNodeList()) {
            // skip nodes that are not present
            if (!node.isAttached())
                continue;

            HiNode got = tester.getNodeFor(node
                    .getKey(), false);

            if (got == null) {
                w.openTag("node");
                w.writeAttribute("key", node);
                w.writeAttribute("type", node.getTypeName());
                w.closeTag("node");
            } else if (!node.getTypeName().equals(got.getTypeName())) {
                w.openTag("node");
                w.writeAttribute("key", node);
                w.writeAttribute("type", node.getTypeName());
                w.writeAttribute("target-type", got.getTypeName());
                w.closeTag("node");
            }

        }

    }

    private void writeChanged(HierarchyModel testee, HierarchyModel tester, XMLPrinter w) {

        for (HiNode node : (Collection<HiNode>) testee.getNodeList()) {
            // skip nodes that are not present
            if (!node.isAttached())
                continue;

            HiNode got = tester.getNodeFor(node
                    .getKey(), false);

            // A node missing from the baseline gives a null got, which fails instanceof, so only
            // nodes that are graph-backed in both models are compared here.
            if (node instanceof ModelNode && got instanceof ModelNode) {
                ModelNode n = (ModelNode) node;
                ModelNode g = (ModelNode) got;
                int toTestee = countEdges(n, 1);
                int toTest = countEdges(g, 1);
                int fromTestee = countEdges(n, 0);
                int fromTest = countEdges(g, 0);
                if (toTestee != toTest) {
                    w.openTag("edge-count-to");
                    w.writeAttribute("key", node);
                    w.writeAttribute("type", node.getTypeName());
                    // current is the new view's count and baseline the old view's, because
                    // writeXml passes the new model as testee.
                    w.writeAttribute("current", toTestee);
                    w.writeAttribute("baseline", toTest);
                    // The close tag names match the open tags.
                    w.closeTag("edge-count-to");
                }
                if (fromTestee != fromTest) {
                    w.openTag("edge-count-from");
                    w.writeAttribute("key", node);
                    w.writeAttribute("type", node.getTypeName());
                    w.writeAttribute("current", fromTestee);
                    w.writeAttribute("baseline", fromTest);
                    w.closeTag("edge-count-from");
                }
            }

        }

    }

    /**
     * Counts the node's graph edges in the given role whose other end has no node in that node's
     * view; for example, three edges with two ends shown give 1. Role 1 feeds the to counts and
     * role 0 the from counts.
     */
    private int countEdges(ModelNode n, int role) {
        int c = 0;
        for (Edge e : n.getGraphNode().getEdges(role))
            if (n.getView().getNodeFor(e.getOtherNode((byte) role), false) == null)
                c++;
        return c;
    }

}
