/*
 * Adds one edge between two leaf nodes as a restructuring step. getLabel does the work and returns
 * null on success or an error text. The op is checked through the set summary, and only when no
 * error is reported are the op's model item and the diagram's nodes added to the cells.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.AddEdgeOp;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;
import com.miretra.logging.HeadwayLogger;

public class AddEdgeAction extends AbstractRestructureAction {
	private final HiNode from;
	private final HiNode to;

	public AddEdgeAction(SetSummary context, TransformMapping mapping, HiNode from,
			HiNode to) {
		super(context, mapping);
		this.from = from;
		this.to = to;
	}

	@Override
	public boolean isDirty() {
		return true;
	}

	@Override
	public boolean isTop() {
		return true;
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
			// Both ends must be non-null leaves; in any other case the fixed message is returned
			// and no op is built.
			if ((this.from == null) || (this.to == null)
					|| (!this.from.isLeaf()) || (!this.to.isLeaf())) {
				return "Invalid from or to node. Edge cannot be added.";
			}

			AddEdgeOp action = RSOpFactory.createAddEdgeOp(this.from,
					this.to);
			error = this.context.describeItem(action);
			if (error == null) {
				getCells().add(action.getModelItem());
				addNodesToResult();
			}
		} catch (Exception ex) {
			// Failures are logged and the exception message is returned as the error, which may
			// itself be null.
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			return ex.getMessage();
		}
		return error;
	}
}
