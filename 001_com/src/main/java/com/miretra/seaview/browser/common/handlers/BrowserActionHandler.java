package com.miretra.seaview.browser.common.handlers;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.BrowserActionSet;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.CommandAction;

import java.util.List;

/**
 * Handles the tag actions of the browser's action set. A node is tagged through the editable flag
 * of its model element, which the hierarchy nodes show as their state of category 2 (1 all
 * tagged, 2 none, 3 some); an edge of the model graph through its tag flag.
 */
public class BrowserActionHandler {

	/**
	 * The tag flag of an edge, the upper pair of bits that EdgeFlags classifies.
	 */
	static final int EDGE_TAG = 268435456;

	/**
	 * Operation codes; their values only have to differ for the switch.
	 */
	static final int TAG_CONTENTS = 0;
	static final int UNTAG_CONTENTS = 1;
	static final int TAG_CLEAR = 2;
	static final int TAG_INVERT_NODES = 3;
	static final int TAG_INVERT_EDGES = 4;

	public BrowserActionHandler(BrowserController controller, BrowserActionSet actions) {
		// The contents actions act on the current selection, the others on the whole model.
		new TagAction(controller, actions.getAction("tag-contents"), TAG_CONTENTS);
		new TagAction(controller, actions.getAction("untag-contents"), UNTAG_CONTENTS);
		new TagAction(controller, actions.getAction("tag-clear"), TAG_CLEAR);
		new TagAction(controller, actions.getAction("tag-invert-nodes"), TAG_INVERT_NODES);
		new TagAction(controller, actions.getAction("tag-invert-edges"), TAG_INVERT_EDGES);
	}

	/**
	 * One tag operation bound to its action; enabled while a project is open.
	 */
	static class TagAction extends ModeAction {

		final int operation;

		TagAction(BrowserController controller, CommandAction action, int operation) {
			// Mode 1, as for the hide actions.
			super(controller, action, 1);
			this.operation = operation;
		}

		@Override
		protected void perform() {

			ModelHolder mh = browserController.getCurrentModel();
			// With no project or model there is nothing to tag, and nothing is refreshed.
			if (mh == null || mh.getModel() == null)
				return;
			XBaseModel model = mh.getModel();

			switch (operation) {
			case TAG_CONTENTS:
			case UNTAG_CONTENTS:
				// This acts on the primary item of the active region's last navigation, not on the
				// popup's owner.
				HiNode selected = currentSelection();
				// Nothing selected: nothing to tag.
				if (selected == null)
					return;
				setTagged(selected, operation == TAG_CONTENTS);
				break;
			case TAG_CLEAR:
				// Clear resets both nodes and edges; each invert acts on one kind only.
				for (NodeIterator it = model.graph.nodeIterator(); it.hasNext();) {
					XBaseElement element = elementOf(it.next());
					// Nodes whose item is no model element are skipped.
					if (element != null)
						element.setEditable(false);
				}
				for (Edge e : model.graph.getEdges())
					e.setFlag(EDGE_TAG, false);
				break;
			case TAG_INVERT_NODES:
				for (NodeIterator it = model.graph.nodeIterator(); it.hasNext();) {
					XBaseElement element = elementOf(it.next());
					if (element != null)
						element.setEditable(!element.isEditable());
				}
				break;
			case TAG_INVERT_EDGES:
				for (Edge e : model.graph.getEdges())
					e.setFlag(EDGE_TAG, !e.hasFlag(EDGE_TAG));
				break;
			}

			// Runs after every operation that reached the switch; the early returns skip it.
			refreshTags(browserController);
		}

		/**
		 * The primary item of the active region's last navigation, or null.
		 */
		private HiNode currentSelection() {
			RegionalController rc = browserController.getActiveRegionalController();
			if (rc == null)
				return null;
			GraphRequest item = rc.getLastItem();
			return item == null ? null : item.getPrimary();
		}
	}

	/**
	 * Tags or untags the model elements of the node and of every node beneath it.
	 */
	static void setTagged(HiNode node, boolean tagged) {
		// A node that is no ModelNode keeps its state, but its children are still set.
		if (node instanceof ModelNode)
			((ModelNode) node).getSelf().setEditable(tagged);
		List<HiNode> children = node.getChildNodes();
		for (int i = 0; i < children.size(); i++)
			setTagged(children.get(i), tagged);
	}

	static XBaseElement elementOf(Node node) {
		return node.item instanceof XBaseElement ? (XBaseElement) node.item : null;
	}

	/**
	 * Recomputes the tag states of the open views and tells the browser that the model's
	 * decoration changed, so the views repaint.
	 */
	static void refreshTags(BrowserController controller) {
		// Called after every change of tags, by the tag actions and by hide and unhide.
		HierarchyModel[] views = controller.getCurrentModel().getViews();
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null && views[i].getRoot() != null)
				views[i].getRoot().refreshStates();
		}
		controller.fireProjectDecorated(new NavigationFlags(2));
	}

}
