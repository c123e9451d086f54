package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NamedItem;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.util.xml.XMLPrinter;

import java.util.Collection;

/**
 * A class that writes XML describing the differences between two hiViews.
 */
public class XmlDiffWriter {

    private final ViewTree oldView;
    private final ViewTree newView;

    /**
     * Creates a new writer, with <code>oldView</code> representing the
     * baseline or old state of the structure.
     */
    public XmlDiffWriter(ViewTree oldView, ViewTree newView) {

        this.oldView = oldView;
        this.newView = newView;

    }

    public void writeXml(XMLPrinter xmlp) {

        try {
            // The relaxed match is turned on for the whole write and always restored in finally,
            // even if writing fails.
            NamedItem.strictNodeMatch = false;
            xmlp.openTag("deleted");
            // Old against new gives deletions, new against old gives additions.
            writeMissing(oldView, newView, xmlp);
            xmlp.closeTag("deleted");
            xmlp.openTag("added");
            writeMissing(newView, oldView, xmlp);
            xmlp.closeTag("added");
            xmlp.openTag("changed");
            // Changes are only looked for from the new view's side.
            writeChanged(newView, oldView, xmlp);
            xmlp.closeTag("changed");
        } finally {
            NamedItem.strictNodeMatch = true;
        }
    }

    /**
     * Writes a node element for each present node of <code>testee</code> that
     * is missing in <code>tester</code>, or that has a different type there.
     */
    private void writeMissing(ViewTree testee, ViewTree tester, XMLPrinter w) {

        for (HiViewNode node : (Collection<HiViewNode>) testee.nodeList()) {
            // skip nodes that are not present
            if (!node.isAttached())
                continue;

            // The false argument makes a miss return null here, which the next check relies on.
            HiViewNode got = tester.findByObjectOrFail(node
                    .getKey(), false);

            if (got == null) {
                w.openTag("node");
                w.writeAttribute("key", node);
                w.writeAttribute("type", node.getType());
                w.closeTag("node");
            } else if (!node.getType().equals(got.getType())) {
                w.openTag("node");
                w.writeAttribute("key", node);
                w.writeAttribute("type", node.getType());
                w.writeAttribute("target-type", got.getType());
                w.closeTag("node");
            }

        }

    }

    private void writeChanged(ViewTree liver, ViewTree tester, XMLPrinter w) {

        for (HiViewNode node : (Collection<HiViewNode>) liver.nodeList()) {
            // skip nodes that are not present
            if (!node.isAttached())
                continue;

            HiViewNode got = tester.findByObjectOrFail(node
                    .getKey(), false);

            // Edge counts are compared only when both nodes are graph-backed, so a missing match
            // is skipped.
            if (node instanceof HiNodeBase && got instanceof HiNodeBase) {
                HiNodeBase n = (HiNodeBase) node;
                HiNodeBase g = (HiNodeBase) got;
                // Role 1 counts edges to the node, role 0 edges from it.
                int toLiver = countEdges(n, 1);
                int toTest = countEdges(g, 1);
                int fromLiver = countEdges(n, 0);
                int fromTest = countEdges(g, 0);
                if (toLiver != toTest) {
                    w.openTag("edge-count-to");
                    w.writeAttribute("key", node);
                    w.writeAttribute("type", node.getType());
                    w.writeAttribute("current", toLiver);
                    w.writeAttribute("baseline", toTest);
                    // The close tag names differ from the open tags.
                    w.closeTag("to-edge-count");
                }
                if (fromLiver != fromTest) {
                    w.openTag("edge-count-from");
                    w.writeAttribute("key", node);
                    w.writeAttribute("type", node.getType());
                    w.writeAttribute("current", fromLiver);
                    w.writeAttribute("baseline", fromTest);
                    w.closeTag("from-edge-count");
                }
            }

        }

    }

    private int countEdges(HiNodeBase n, int role) {
        int c = 0;
        // Counts only graph edges that have no edge in the view.
        for (Edge e : n.getGraphNode().getEdges(role))
            if (n.getView().findByGraphNode(e.getOtherNode((byte) role), false) == null)
                c++;
        return c;
    }

}
