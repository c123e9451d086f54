package com.miretra.seaview.browser.windowlets.codemap.actions;

import java.util.ArrayList;
import java.util.List;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.layering.connector.DiagramOpActionHandler;

/**
 * An action to move children of parent nodes anchored in the current view to
 * the view level inclusive.
 */
class MoveNodesAction extends DiagramOpActionHandler {

	final boolean upward;
	final CodeMapActions2 context;

	/**
	 * Standard constructor.
	 * 
	 * @param context
	 *            the code map actions context
	 * @param action
	 *            the action to apply
	 * @param upward
	 *            if true, this action will move nodes up to the current level
	 *            inclusive
	 */
	public MoveNodesAction(CodeMapActions2 context, HandledAction action,
			boolean upward) {
		this.context = context;
		super(context, action);
		this.upward = upward;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#updateState(com.miretra.foundation.layering.LayeringItem[])
	 */
	@Override
	public void updateState(LayeringItem[] items) {
		boolean available = false;
		if (context.controller.isOpen()
				&& context.controller.getSelectedItem() != null
				&& context.controller.getSession().getContext().isAvailable()) {

			// look down and back up
			available = (findTargets(context.controller.getSelectedItem()
					.getNode(), !upward, true).size() > 0);
			// Both searches must find a node, first against the upward direction and then along
			// it. With first set to true, each search stops at the first hit.
			if (available) {
				available = (findTargets(context.controller.getSelectedItem()
						.getNode(), upward, true).size() > 0);
			}
		}

		setAvailable(context.diagram.getCurrentNode() != null && available);
	}

	/**
	 * @return the nodes of interest below or above the node passed
	 * @param node
	 *            the node to examine
	 * @param up
	 *            selects which anchor state is searched for
	 * @param first
	 *            if true, this method returns as soon as one node is found
	 */
	private List<HiNode> findTargets(HiNode node, boolean up, boolean first) {
		// Returns this node if it has the sought anchor state, 1 when up and 2 otherwise. It
		// returns empty without descending at the other state, and otherwise searches the
		// children. With up true, the subtree under a node in state 2 is never visited.
		List<HiNode> list = new ArrayList<HiNode>();
		if (up) {
			// check for anchor
			if (node.getAnchorState(2) == 1) {
				// we've found the anchor
				list.add(node);
				return list;
			}
			else {
				// stop at the terminal condition
				if (node.getAnchorState(2) == 2)
					return list;
			}
		}
		else {
			// check for anchor
			if (node.getAnchorState(2) == 2) {
				// we've found the anchor
				list.add(node);
				return list;
			}
			else {
				// stop at the terminal condition
				if (node.getAnchorState(2) == 1)
					return list;
			}
		}

		// look at the children
		for (HiNode child: (List<HiNode>) node.getChildNodes()) {
			list.addAll(findTargets(child, up, first));
			// With first set, the child scan stops once anything is found, so the result holds at
			// most one node.
			if (list.size() > 0 && first)
				break;
		}

		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.miretra.widgets.layering.connector.DiagramOpActionHandler#buildOperation()
	 */
	@Override
	protected LayeringNode buildOperation() {
		// The nodes moved are found against the upward direction, the same search as the first
		// check in updateState.
		if (upward)
			return new com.miretra.foundation.transform.actions.BulkRestructureAction(
					context.controller.getSession().getContext(),
					context.diagram.getCurrentNode(), findTargets(
							context.controller.getSelectedItem().getNode(),
							false, false));
		return new com.miretra.foundation.transform.actions.BulkRestructureAction(
				context.controller.getSession().getContext(),
				context.diagram.getCurrentNode(), findTargets(
						context.controller.getSelectedItem().getNode(), true,
						false));
	}
}
