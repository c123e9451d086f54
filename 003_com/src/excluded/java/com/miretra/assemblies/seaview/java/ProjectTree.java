/*
 * A JTree showing a HierarchyNode hierarchy for the project browser, with single selection.
 * setSource rebuilds the model only when the root element changes. User selections are passed on
 * to the browser's navigation proxy, and selectNode changes the selection from code without
 * passing it back. ProjectNode wraps every element with no filtering; ChildNode builds a subtree
 * by following graph edges that carry a given flag.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementLabelRenderer;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.widgets.TreeCellRendererAdapter;
import com.miretra.widgets.tree.TreeNodeBase;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 
 * <p>
 * A tree-based hierarchy of the elements in a graph.
 * </p>
 */
class ProjectTree extends JTree implements TreeSelectionListener {

	private final ProjectBrowser browser;
	private final BrowserView viewer;
	/**
	 * Root tree node, or null when there is no source; setSource compares against it to avoid
	 * rebuilding.
	 */
	private ProjectNode model;

	ProjectTree(ProjectBrowser browser, BrowserView viewer) {

		this.browser = browser;
		this.viewer = viewer;

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		ElementLabelRenderer rend = new ElementLabelRenderer(browser, false, true);
		setCellRenderer(new TreeCellRendererAdapter(rend));

		//set up model
		setSource(null);

		//listen for selection changes
		addTreeSelectionListener(this);

	}

	/**
	 * Loads the hierarchy under the specified node
	 */
	void setSource(HierarchyNode source) {

		if (source == null) {
			setModel(null);
			model = null;
		}

		else if (model == null || model.getElement() != source) {
			model = new ProjectNode(null, source);

			setModel(new DefaultTreeModel(model));
		}

	}

	void selectNode(HierarchyNode hNode) {

		// The listener is removed while selecting so that this change from code does not reach
		// valueChanged and navigate the browser a second time.
		removeTreeSelectionListener(this);
		TreePath tp = null;
		// Only a node at or under the current root gets a path. Otherwise tp stays null, and
		// setSelectionPath(null) clears the selection.
		if (model != null && hNode != null && hNode.isSelfOrDescendantOf(model.getElement())) {
			tp = model.getTreePath(hNode.getPathTo(model.getElement()));
		}
		setSelectionPath(tp);

		if (tp != null) {
			scrollPathToVisible(tp);
		}

		addTreeSelectionListener(this);
	}

	/*
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Reads the tree's current selection rather than the event. A cleared selection does
		// nothing.
		TreePath tp = getSelectionPath();
		if (tp != null) {
			FilteredTreeNode ftn = (FilteredTreeNode) tp.getLastPathComponent();
			HierarchyNode target = ftn.getElement();

			browser.getNavigationProxy().select(null, target, 1);
		}

	}

	/**
	 * Wraps hierarchy nodes as tree nodes; every element is included.
	 */
	protected class ProjectNode extends FilteredTreeNode {

		ProjectNode(FilteredTreeNode parent, HierarchyNode element) {
			super(parent, element);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.miretra.seaview.browser.common.FilteredTreeNode#isIncluded(com.miretra.foundation.filter.HierarchyNode)
		 */
		@Override
		protected boolean isIncluded(HierarchyNode element) {
			// Always true, so every child element of the hierarchy appears in the tree.
			return true;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.miretra.seaview.browser.common.FilteredTreeNode#createChild(com.miretra.seaview.browser.common.FilteredTreeNode,
		 *      com.miretra.foundation.filter.HierarchyNode)
		 */
		@Override
		protected FilteredTreeNode createChild(FilteredTreeNode parent, HierarchyNode element) {
			// Children are ProjectNodes as well, which keeps the whole tree unfiltered.
			return new ProjectNode(parent, element);
		}

	}

	/**
	 * Tree node whose children are the nodes reached over edges carrying the
	 * given flag.
	 */
	protected class ChildNode extends TreeNodeBase {

		ChildNode(TreeNodeBase parent, HierarchyNode element, 
				int ehint, byte child) {
			super(parent, element);
			// The element must be a GraphBackedNode, otherwise ClassCastException. For each edge
			// in the child direction that has the ehint flag, the other endpoint is looked up in
			// the element's tree. When the lookup finds a hierarchy node, a ChildNode is added for
			// it, built the same way.
			EdgeIterator it = ((GraphBackedNode) element).getGraphNode().getEdges(child);
			while(it.hasNext()) {
				Edge e = it.next();
				if (e.hasFlag(ehint)) {
					HierarchyNode otherNode = element.getTree().lookup(e.otherEndpoint(child), false);
					if (otherNode != null) {
						children.add(new ChildNode(this, otherNode, ehint, child));
					}
				}
			}
		}	
		
		
	}

}
