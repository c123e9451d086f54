/*
 * Generic delete action that builds OpDeleteItems over the canvas selection. Subclasses pass their
 * own CommandAction through the second constructor and override the enabled rule and the
 * operation.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpDeleteItems;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.widgets.actions.CommandAction;

public class DeleteSelectedAction extends LayerAction {
	final LayeringContext owner;
	
	public DeleteSelectedAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Delete selected", "delete.gif"));
		this.owner = owner;
	}
	
	public DeleteSelectedAction(LayeringContext owner, CommandAction action) {
		super(owner, action);
		this.owner = owner;
	}
	
	/**
	 * Every item must pass: a synthetic AggregatedDependency or an illegal LayeringCell anywhere
	 * disables the action, as does a null or empty selection. For example, three legal cells and
	 * one non-synthetic edge enable it.
	 */
	public void updateEnabledState(LayeringItem[] selection) {
		boolean hit = false;
		if (selection!=null && selection.length>0) {
			hit=true;
			for (int i = 0; i<selection.length; i++) {
				if (selection[i] instanceof AggregatedDependency && ((AggregatedDependency)selection[i]).isSynthetic()) {
					hit = false;
					break;
				}
				if (selection[i] instanceof LayeringCell && ((LayeringCell)selection[i]).isIllegal()) {
					hit = false;
					break;
				}
			}		
		}
		setActionEnabled(owner.canvas.getDiagram() != null && hit);
	}
	
	protected LayeringNode createOperation() {
		return new OpDeleteItems(owner.canvas.getSelectedItems());
	}	
}
