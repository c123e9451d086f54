/*
 * Runs the remove-elements flow unchanged but builds the collected elements into a hide-group
 * operation from RSOpFactory instead of a delete group.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.foundation.restructuring.RestructureAction;

import java.util.Collection;
import java.util.List;

public class RemoveElementsListAction extends RemoveElementsAction {

	public RemoveElementsListAction(TangleMetrics restructuring, Diagram grid, Collection items) {
		super(restructuring, grid, items);
	}

	protected RestructureAction buildRestructuring(List<Object> collected) {
		return RSOpFactory.createHideGroup(collected);
	}
}
