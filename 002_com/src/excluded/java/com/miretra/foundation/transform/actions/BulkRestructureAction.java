/*
 * Variant of node collection that reuses the parent's gathering of nodes and relations from the
 * items but passes the deduplicated list to the factory's bulk op instead of the collect op.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.foundation.restructuring.plan.SetSummary;

import java.util.Collection;
import java.util.List;

public class BulkRestructureAction extends CollectNodesAction {
	public BulkRestructureAction(SetSummary context,
			Diagram runtimeModel, Collection c) {
		super(context, runtimeModel, c);
	}

	@Override
	protected RestructureAction restructureNodes(List<Object> nodes) {
		return RSOpFactory.createBulkOp(nodes);
	}
}
