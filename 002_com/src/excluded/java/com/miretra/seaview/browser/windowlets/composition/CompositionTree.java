/*
 * Swing tree of composition nodes for one side of a relationship, whose model stays null until a
 * project is shown. The shared nodeMap from hierarchy node to tree node lets a relationship change
 * mark which nodes are included: every node is reset, then the nearest mapped node for each
 * relationship end and all its parents are marked.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.selector.SelectorTree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CompositionTree extends SelectorTree {

	public CompositionTree(BrowserController browser, byte side) {
		super(browser, side);
		setModel(null);
	}

	@Override
	protected void populate() {
		// the model is only set once a project is shown
	}

	public void showProject(HierarchyModel p) {
		// Constructing the root registers it in nodeMap; clearProject empties that map again when
		// the root is dropped.
		rootNode = new CompositionNode(this, null, p.getCollapsedRoot());
		setModel(new DefaultTreeModel(rootNode));
	}

	public void clearProject(HierarchyModel p) {
		setModel(null);
		setRelationship(null);
		if (rootNode != null) {
			rootNode.dispose();
		}
		rootNode = null;
		nodeMap.clear();
	}

	@Override
	public void selectNode(HiNode node) {
		if (node == null)
			setSelectionPath(null);

		else {
			// The path is resolved through the view's updated groups; when no path is found the
			// current selection is left unchanged.
			TreePath tp = rootNode.findPath(node.getPathTo(node.getView().updateGroups()));
			if (tp != null) {
				setSelectionPath(tp);
				scrollPathToVisible(tp);
			}
		}
	}

	@Override
	protected void onRelationshipChanged(Relationship rd) {
		if (rootNode == null)
			return;

		updateExpandedState(rd);
	}

	private void updateExpandedState(Relationship r) {
		CompositionNode node;

		// clear
		Iterator i = nodeMap.values().iterator();
		while (i.hasNext()) {
			node = (CompositionNode) i.next();
			node.included = r == null;
		}

		if (r == null)
			return;

		// show
		i = r.getSides(getSide()).iterator();
		while (i.hasNext()) {
			HiNode hiNode = (HiNode) i.next();
			// An end without a tree node climbs through getParent2 to the nearest ancestor that
			// has one; marking upward stops at the first node already included, since its parents
			// were marked earlier.
			while (hiNode != null) {
				node = (CompositionNode) nodeMap.get(hiNode);
				if (node == null) {
					hiNode = hiNode.getParent2();
					continue;
				}

				while (node != null && !node.included) {
					node.included = true;
					node = (CompositionNode) node.getParent();
				}

				break;
			}
		}
	}

	final Map nodeMap = new HashMap();
	private CompositionNode rootNode = null;
}
