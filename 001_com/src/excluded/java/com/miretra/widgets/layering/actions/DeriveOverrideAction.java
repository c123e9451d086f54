package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.CreateOverrideOp;
import com.miretra.foundation.layering.runtime.RuntimeEdge;

public class DeriveOverrideAction extends LayerAction {
	final LayeringContext owner;
	
	public DeriveOverrideAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Derive override", "override-add.gif"));
		this.owner = owner;
	}
	
	/**
	 * Needs a diagram and at least one synthetic edge selected. The operation still receives the
	 * whole selection.
	 */
	public void updateEnabledState(LayeringItem[] selection) {
		boolean hit = false;
		for (int i = 0; selection != null && i < selection.length; i++) {
			if (selection[i] instanceof RuntimeEdge && ((RuntimeEdge)selection[i]).isSynthetic()) 
				hit = true;
		}
		setEnabledState(owner.canvas.getDiagram() != null && hit);
	}
	
	protected EditContext createOperation() {		
		return new CreateOverrideOp(owner.canvas.getSelectedItems());
	}
}
