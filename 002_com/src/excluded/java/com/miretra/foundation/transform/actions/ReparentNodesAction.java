/*
 * Variant of the listed-nodes action that moves every counted node under the target of the set
 * summary's current set, instead of building the default move-group op. Node gathering, counting
 * and error joining are inherited.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.restructuring.MoveGroupOp;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;

import java.util.List;

public class ReparentNodesAction extends ListedNodesAction {
	public ReparentNodesAction(SetSummary context, TransformMapping mapping,
			List<LayeringCell> cells, boolean includeDependencies) {
		super(context, mapping, cells, includeDependencies);
	}

	@Override
	protected MoveGroupOp restructureNode(
			HiNode node) {
		// The target is read each time an op is built, so it follows whatever set is current at
		// that moment.
		return RSOpFactory.createReparentOp(node, this.context.getSetList()
				.getCurrentSet().getTarget(), this.includeDependencies);
	}
}
