package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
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
        Element nodeElem = addElement(context.getElement(), "lite-graph");
        setAttribute(nodeElem, "origin", origin);

        // Retrieve the view
        HierarchyModel view = (HierarchyModel)context.getRequired("lite-view", true);

        // Work out top node
        HiNode topNode = null;

        // Look for origin if it's there
        if (origin != null) {
            // An origin with no matching name silently falls back to the top node.
            topNode = findNodeByOrigin(view.root, origin);
        }

        // If we haven't got one yet, just take the root
        if (topNode == null) {
            topNode = view.getCollapsedRoot();
        }

        // Recursive write to node element
        buildElement(nodeElem, topNode, "parent", true);

        // Save the new top node to the context
        context.set("lite-graph", topNode.getGraphFor(false));

        collectChildren(context, nodeElem);
    }

    /**
     * Depth-first search by short name, so when names repeat, the first match in pre-order wins.
     */
    private HiNode findNodeByOrigin(HiNode node, String origin) {
        if (node.getName(false).equals(origin)) {
            return node;
        }

        for (HiNode child : node.getChildNodes()) {
            HiNode n = findNodeByOrigin(child, origin);
            if (n != null) {
                return n;
            }
        }

        return null;
    }

}
