package com.miretra.seaview.browser.common.handlers;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserActionSet;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.widgets.actions.CommandAction;

import java.util.List;

/**
 * Handles the hide and unhide actions of the browser's action set: hide marks every tagged node of
 * the open views hidden, unhide clears those marks again. A project with hidden items cannot be
 * published until they are unhidden.
 */
public class ActionSetHandler {

	public ActionSetHandler(BrowserController controller, BrowserActionSet actions) {
		// The same action class serves both keys; the flag picks hide or unhide.
		new HideAction(controller, actions.getAction("tag-hide"), true);
		new HideAction(controller, actions.getAction("tag-unhide"), false);
	}

	static class HideAction extends ModeAction {

		final boolean hide;

		HideAction(BrowserController controller, CommandAction action, boolean hide) {
			super(controller, action, 1);
			this.hide = hide;
		}

		@Override
		protected boolean isEnabledForMode() {
			// No model means nothing to hide or unhide.
			if (!super.isEnabledForMode() || browserController.getCurrentModel().getModel() == null)
				return false;
			// Unhide is offered only while something is hidden.
			return hide || browserController.getCurrentModel().hasHiddenItems();
		}

		@Override
		protected void perform() {

			ModelHolder mh = browserController.getCurrentModel();
			HierarchyModel[] views = mh.getViews();
			int changed = 0;
			// Null views and views with no root are skipped.
			for (int i = 0; i < views.length; i++) {
				if (views[i] != null && views[i].getRoot() != null)
					changed += hide ? markTagged(views[i].getRoot()) : clearHidden(views[i].getRoot());
			}

			// With nothing changed, the project is not marked modified and nothing is refreshed.
			if (changed == 0) {
				System.out.println(hide ? "Hide op had no effect" : "Unhide op had no effect");
				return;
			}
			// Marked modified before the refresh and the notify, so listeners see a modified
			// project.
			mh.setModified(true);
			BrowserActionHandler.refreshTags(browserController);
			browserController.getProjectManager().notifyListeners();
		}

		/**
		 * Marks hidden each fully tagged node (state 1 of category 2) that is not hidden yet;
		 * beneath a hidden node nothing more is marked.
		 * 
		 * @return the number of nodes newly hidden
		 */
		private int markTagged(HiNode node) {
			// The root itself is never hidden. A node of state 3 (partly tagged) is descended
			// into; a fully tagged one is hidden whole. A tagged package with two tagged classes
			// counts 1.
			if (!node.isRootNode() && node.getState(2) == 1) {
				// An already hidden subtree is not visited again and counts 0.
				if (node.isHidden())
					return 0;
				node.markHidden();
				return 1;
			}
			int count = 0;
			List<HiNode> children = node.getChildNodes();
			for (int i = 0; i < children.size(); i++)
				count += markTagged(children.get(i));
			return count;
		}

		/**
		 * @return the number of nodes that were hidden
		 */
		private int clearHidden(HiNode node) {
			// Unlike markTagged, this visits the whole tree, the root included, also beneath
			// hidden nodes.
			int count = 0;
			if (node.isHidden()) {
				node.clearHidden();
				count++;
			}
			List<HiNode> children = node.getChildNodes();
			for (int i = 0; i < children.size(); i++)
				count += clearHidden(children.get(i));
			return count;
		}
	}

}
