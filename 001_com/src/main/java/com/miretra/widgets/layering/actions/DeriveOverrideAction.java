/*
 * Builds OpSetRelationStates over the selection. It is enabled when a diagram exists and the
 * selection includes at least one synthetic AggregatedDependency, which is the opposite test to
 * the override-delete action.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpSetRelationStates;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

public class DeriveOverrideAction extends LayerAction {
	final LayeringContext owner;
	
	public DeriveOverrideAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Derive override", "override-add.gif"));
		this.owner = owner;
	}
	
	public void updateEnabledState(LayeringItem[] selection) {
		boolean hit = false;
		// This loop does not stop on a hit, so it always scans the whole array; the result is the
		// same as stopping early.
		for (int i = 0; selection != null && i < selection.length; i++) {
			if (selection[i] instanceof AggregatedDependency && ((AggregatedDependency)selection[i]).isSynthetic()) 
				hit = true;
		}
		setActionEnabled(owner.canvas.getDiagram() != null && hit);
	}
	
	protected LayeringNode createOperation() {		
		return new OpSetRelationStates(owner.canvas.getSelectedItems());
	}
}
