package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.AppendParentLabelOp;
import com.miretra.foundation.layering.runtime.RuntimeNode;

public class MergeToParentAction extends ExcludeFromDiagramAction {	
	final LayeringContext owner;
	
	public MergeToParentAction(LayeringContext owner) {		
		super(owner, owner.toolbar.createAction("Merge to parent pattern"));						
		this.owner = owner;
	}
	
	/**
	 * Additionally every selected RuntimeNode needs a pattern. The selection cannot be null here,
	 * because the base check returns true only for a non-empty array.
	 */
	protected boolean isExcludable(LayeringItem[] selection) {
		boolean hit = super.isExcludable(selection);
		if (hit) {
			for (int i = 0; i<selection.length; i++) {
				if (selection[i] instanceof RuntimeNode && ((RuntimeNode)selection[i]).getPattern()==null) {
					return false;					 
				}									
			}
		}
		return hit;
	}	

	protected EditContext createOperation() {
		return new AppendParentLabelOp(owner.canvas.getSelectedItems());
	}
	
}
