/*
 * Deletes only relations through OpDeleteRelationsOnly. It is enabled when a diagram exists and at
 * least one selected AggregatedDependency is not synthetic, an any-item rule that replaces the
 * all-items rule it inherits.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpDeleteRelationsOnly;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

public class DeleteOverridesAction extends DeleteSelectedAction {
	final LayeringContext owner;
	
	public DeleteOverridesAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Delete override(s)", "override-delete.gif"));
		this.owner = owner;
	}
	
	public void updateEnabledState(LayeringItem[] selection) {
		boolean hit = false;
		// Stops at the first non-synthetic dependency. A null selection skips the loop and leaves
		// the action disabled.
		for (int i = 0; selection != null && i < selection.length; i++) {
			if (selection[i] instanceof AggregatedDependency && !((AggregatedDependency)selection[i]).isSynthetic()) {
				hit = true;
				break;
			}
		}
		setActionEnabled(owner.canvas.getDiagram() != null && hit);
	}
	
	protected LayeringNode createOperation() {
		return new OpDeleteRelationsOnly(owner.canvas.getSelectedItems());
	}
}
