/*
 * Moves one node up a level, to its parent's parent, as a checked restructuring step; the op's
 * model item is added to the cells only when the set summary reports no error.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.MoveNode;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;
import com.miretra.logging.HeadwayLogger;

public class MoveUpAction extends AbstractRestructureAction {
	private final HiNode node;

	public MoveUpAction(SetSummary context, TransformMapping mapping, HiNode node) {
		super(context, mapping);

		this.node = node;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public String getLabel() {
		String error = null;
		try {
			// Move the node to its grandparent
			MoveNode action = RSOpFactory.createMoveOp(this.node, this.node
					.getParent2().getParent2());
			error = this.context.describeItem(action);
			if (error == null) {
				getCells().add(action.getModelItem());
			}
		} catch (Exception ex) {
			// A node with no parent throws on the chained call, and the catch returns the
			// exception message as the error.
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			return ex.getMessage();
		}
		return error;
	}
}
