package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.seaview.pages.PageContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Writes the hierarchy nodes whose graphs contain added or removed nodes or
 * dependencies to a <strong>design-changes</strong> element.
 */

public class DesignChangesCollector2 extends AbstractNodeCollector {

	/** this collector uses an embedded instance of a dependency matrix builder */
	private static final DependencyMatrixCollector writer = new DependencyMatrixCollector();

	/**
	 * Writes each hierarchy node whose graph has a changed node or dependency. A matrix is added
	 * only when isUseModuleIcon(false) holds.
	 */
	@Override
	public void collect(PageContext page) {
		final Element modulesElm = createChild(page.getElement(), "design-changes");

		final HierarchyModel liteView = (HierarchyModel) page.getAttribute("lite-view", true);

		final List changes = new ArrayList();

		collectChanges(liteView.root, changes);

		for (Iterator i = changes.iterator(); i.hasNext();) {
			final ChangeTarget changeTarget = (ChangeTarget) i.next();

			final Element moduleElm = createChild(modulesElm, "hinode");

			writeNodeInfo(moduleElm, changeTarget.module, false);
			
			if (isUseModuleIcon(false)) {
				writer.writeMatrix(moduleElm, changeTarget.graph);
			}
		

		}
	}

	/**
	 * Pre-order, so a parent comes before its children. Each node is added at most once, because
	 * scanning stops at the first change.
	 */
	private void collectChanges(HiNode root, List changes) {
		
		// check if there is a change to the parent
		final Graph graph = root.getGraphFor(false);

		ChangeTarget change = null;
		for (GraphIterator nodes = graph.getNodeIterator(); nodes
				.hasNext()
				&& change == null;) {
			final Node node = nodes.next();

			// if this node was added/removed, then the parent is also changed
			final HiNode other = (HiNode) node.item;
			if (statusOf(other) != null) {
				change = new ChangeTarget(this, root, graph);
			}

			// or if any outgoing dep is added/removed, then the parent is also
			// changed

			for (EdgeIterator edges = node.getEdges(0); edges.hasNext()
					&& change == null;) {

				if (edgeStatusOf(edges.next()) != null) {
					change = new ChangeTarget(this, root, graph);
				}
			}
		}

		if (change != null) {
			changes.add(change);
		}
		// capture changes of sub nodes
		for (NodeIterator nodes = root.iterateChildren(); nodes.hasNext();) {
			HiNode child = nodes.next();
			collectChanges(child, changes);
		}
	}
	

	private void writeNodeInfo(Element elm, HiNode node, boolean relative) {
		addAttribute(elm, "name", relative ? node.getName(false) : node.getPathName(false));
		if(useModuleIcon) {
			addAttribute(elm, "type", "module_general");
		} else {
			addAttribute(elm, "type", node.getTypeName());
		}
		addAttribute(elm, "status", statusOf(node));
		addAttribute(elm, "level", node.getDepth());
	}
}
