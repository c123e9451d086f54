/*
 * Picks one node of the lite-view hierarchy: the node whose full path name equals the request's
 * origin value, or else the collapsed root. It writes that node's details to a lite-graph element
 * and puts the node's graph on the page as lite-graph for MatrixCollector.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.seaview.pages.PageContext;

import org.jdom.Element;

public class LiteGraphCollector extends AbstractNodeCollector {

	public LiteGraphCollector() {
	}

	@Override
	public void collect(PageContext page) {
		final String origin = page.getRequest(true).getValue("origin");

		final Element elm = createChild(page.getElement(), "lite-graph");
		addAttribute(elm, "origin", origin);

		final HierarchyModel tree = (HierarchyModel) page.getAttribute(
				"lite-view", true);

		// get the root tree
		HiNode root = null;

		// find the origin, if there is one

		if (origin != null) {
			root = findByOrigin(tree.root, origin);
		}

		if (root == null) {
			root = tree.getCollapsedRoot();
		}

		addNodeDetails(elm, root, "parent", true);

		final Graph g = root.getGraphFor(false);
		page.putAttribute("lite-graph", g);

		store(page, elm);
	}
	
	/**
	 * Searches depth-first in preorder, comparing full path names; the first match wins. Null
	 * means no node matched, which makes collect fall back to the collapsed root.
	 */
	private HiNode findByOrigin(HiNode node, String origin) {

		String name = node.getPathName(false);

		if (name.equals(origin)) {
			return node;
		}

		for (NodeIterator it = node.iterateChildren(); it.hasNext();) {
			HiNode child = it.next();

			HiNode found = findByOrigin(child, origin);

			if (found != null) {
				return found;
			}
		}

		return null;
	}
}
