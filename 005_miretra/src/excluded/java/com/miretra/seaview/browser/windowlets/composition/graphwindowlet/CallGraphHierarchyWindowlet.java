/*
 * Hierarchy windowlet set up for call graphs. It shows a single root and uses itself as a node
 * filter that accepts every item. It takes a navigation only when the event's primary item lies at
 * or below the collapsed root of that item's view. The nested selection model keeps a tree to
 * single selection and selects only stateful nodes whose element is in the first view builder's
 * model.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ModelNode;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.windowlets.composition.HierarchyWindowlet;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Element;

public class CallGraphHierarchyWindowlet extends HierarchyWindowlet implements NodePredicate {


	public CallGraphHierarchyWindowlet(RegionalController c, Element element) throws Exception {
		super(c, element);
	}


	@Override
	public boolean canPerformExternal(NavigationEvent navigationEvent) {
		// With no primary item there is nothing to show, so the event is refused.
		Item e = navigationEvent.getPrimary();
		if (e == null) {
			return false;
		}
		// Items outside the collapsed root of their own view are refused.
		if (!e.isSelfOrDescendantOf((e.getView().getCollapsedRoot()))) {
			return false;
		}
		return true;
	}


	public boolean accept(Item item) {
		return true;
	}


	@Override
	protected boolean isSingleRoot() {
		return true;
	}


	@Override
	protected NodePredicate createNodeFilter() {
		// Returning this makes accept, which passes every item, the filter for the hierarchy.
		return this;
	}


	/**
	 *  Selection model that allows a single selection only.
	 */
	private class SingleSelectionTreeModel extends DefaultTreeSelectionModel {

		@Override
		public void setSelectionMode(int mode) {
			// Any mode other than single selection is changed to single selection. The exception
			// is thrown only to log a stack trace and is caught at once, so the mode is still set
			// below.
			try {
				if (mode != TreeSelectionModel.SINGLE_TREE_SELECTION) {
					mode = TreeSelectionModel.SINGLE_TREE_SELECTION;
					throw new Exception("Invalid Tree selection model specified");
				}
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
			}
			super.setSelectionMode(mode);
		}


		@Override
		public void setSelectionPath(TreePath path) {
			try {
				// A path is selected only when its last node is stateful and its element is in the
				// first view builder's model; otherwise the selection stays the same. Any
				// exception from these checks, such as one from a null path, also leaves the
				// selection as it was.
				FilteredTreeNode n = (FilteredTreeNode) path.getLastPathComponent();
				if ((n.getNode().isStateful()) &&
						(browser.getContext().getViewConfig().getViewBuilders()[0].getModel().
						contains(((ModelNode) n.getNode()).getElement2()))) {
					super.setSelectionPath(path);
				}
			} catch (Exception e) {
				
			}
		}
	}
}
