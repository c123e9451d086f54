package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

/**
 * Writes the view subtree rooted at the requested "origin" node, or at the top node, and saves
 * that node's graph as "lite-graph".
 */
public class LiteGraphCollector extends PageCollectorBase {

    /**
     * @see com.miretra.seaview.pages.collectors.PageCollectorBase#collect(com.miretra.seaview.pages.ProjectContext)
     */
    @Override
    public void collect(ProjectContext context) {

        // Work out origin
        String origin = null;
        if (context.getRequest(false) != null) {
            origin = context.getRequest(true).getString("origin");
        }

        // Create the element
        Element nodeElem = addElement(context.getPageElement(), "lite-graph");
        setAttribute(nodeElem, "origin", origin);

        // Retrieve the view
        ViewTree view = (ViewTree)context.getValue("lite-view", true);

        // Work out top node
        HiViewNode topNode = null;

        // Look for origin if it's there
        if (origin != null) {
            // An origin with no matching name silently falls back to the top node.
            topNode = findNodeByOrigin(view.root, origin);
        }

        // If we haven't got one yet, just take the root
        if (topNode == null) {
            topNode = view.getTopNode();
        }

        // Recursive write to node element
        buildElement(nodeElem, topNode, "parent", true);

        // Save the new top node to the context
        context.setValue("lite-graph", topNode.getGraph(false));

        attach(context, nodeElem);
    }

    /**
     * Depth-first search by short name, so when names repeat, the first match in pre-order wins.
     */
    private HiViewNode findNodeByOrigin(HiViewNode node, String origin) {
        if (node.getName(false).equals(origin)) {
            return node;
        }

        for (NodeIterator ni = node.children(); ni.hasNext(); ) {
            HiViewNode n = findNodeByOrigin(ni.next(), origin);
            if (n != null) {
                return n;
            }
        }

        return null;
    }

}
