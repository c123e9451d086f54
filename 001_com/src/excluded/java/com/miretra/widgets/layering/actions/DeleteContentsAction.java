package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ClearCellContentsOp;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeNode;

public class DeleteContentsAction extends LayerAction {
	final LayeringContext owner;
	
	public DeleteContentsAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Delete contents", "delete.gif"));
		this.owner = owner;
	}
	
	/**
	 * Every selected item must pass: no edges, and every RuntimeNode removable. An empty selection
	 * disables the action.
	 */
	public void updateEnabledState(LayeringItem[] selection) {
		boolean hit = false;
		if (selection!=null && selection.length>0) {
			hit=true;
			for (int i = 0; i<selection.length; i++) {
				if (selection[i] instanceof RuntimeEdge) {
					hit = false;
					break;
				}
				if (selection[i] instanceof RuntimeNode && !((RuntimeNode)selection[i]).isRemovable()) {
					hit = false;
					break;
				}	
			}		
		}
		setEnabledState(owner.canvas.getDiagram() != null && hit);
	}
	
	protected EditContext createOperation() {		
		return new ClearCellContentsOp(owner.canvas.getSelectedItems());
	}
}
