package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.DeleteKeepOverridesOp;
import com.miretra.foundation.layering.runtime.RuntimeNode;

public class DeleteCellsAction extends DeleteSelectedAction {	
	final LayeringContext owner;
	
	public DeleteCellsAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Delete cell(s)", "cell-delete.gif"));
		this.owner = owner;
	}
	
	/**
	 * Any-item rule replacing the inherited all-items rule: one selected RuntimeNode whose cell is
	 * not illegal is enough.
	 */
	public void updateEnabledState(LayeringItem[] selection) {
		boolean hit = false;
		for (int i = 0; selection != null && i < selection.length; i++) {
			if (selection[i] instanceof RuntimeNode && !((LayeringCell)selection[i]).isIllegal()) {
				hit = true;
				break;  
			}
		}
		setEnabledState(owner.canvas.getDiagram() != null && hit);
	}
	
	protected EditContext createOperation() {
		// Deletes the selected cells while keeping their overrides.
		return new DeleteKeepOverridesOp(owner.canvas.getSelectedItems());
	}
}
