package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpSetParentLabel;
import com.miretra.foundation.layering.runtime.LSRCell;

public class MergeToParentAction extends ExcludeFromDiagramAction {	
	final LayeringContext owner;
	
	public MergeToParentAction(LayeringContext owner) {		
		super(owner, owner.toolbar.createAction("Merge to parent pattern"));						
		this.owner = owner;
	}
	
	/**
	 * Additionally every selected LSRCell needs a pattern. The selection cannot be null here,
	 * because the base check returns true only for a non-empty array.
	 */
	protected boolean isExcludable(LayeringItem[] selection) {
		boolean hit = super.isExcludable(selection);
		if (hit) {
			for (int i = 0; i<selection.length; i++) {
				if (selection[i] instanceof LSRCell && ((LSRCell)selection[i]).getPattern()==null) {
					return false;					 
				}									
			}
		}
		return hit;
	}	

	protected LayeringNode createOperation() {
		return new OpSetParentLabel(owner.canvas.getSelectedItems());
	}
	
}
