/*
 * Reloads a HierarchyWindowlet's tree by clearing and loading its current view, then selects again
 * the node that was selected before the reload.
 */
package com.miretra.seaview.browser.windowlets.composition;

import javax.swing.Action;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.widgets.actions.ButtonAction;

class CollapseToSelectionAction extends ButtonAction {

	final HierarchyWindowlet windowlet;

	CollapseToSelectionAction(HierarchyWindowlet windowlet2) {
		super(windowlet2.browser.getApplication().getActionFactory().createAction(
				"Collapse to selection", "collapseall.gif"));
		this.windowlet = windowlet2;
		// Created disabled, so the action has no effect from the menu until it is enabled.
		this.setActionEnabled(false);

	}

	@Override
	public void performAction(Action source) {
		HierarchyModel model = windowlet.getCurrentView();
		// With no current view there is nothing to reload, so the action does nothing.
		if (model != null) {
			// Read before the tree is cleared and reloaded so that the same node can be selected
			// afterwards.
			HiNode source2 = windowlet.getSelectedNode();

			windowlet.clearTree(model);
			windowlet.loadTree(model);
			if (source2 != null)
				windowlet.selectNode(source2, true);
		}

	}

}
