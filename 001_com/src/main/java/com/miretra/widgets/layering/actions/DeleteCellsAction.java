/*
 * Delete action for cells, enabled when a diagram exists and the selection holds a non-illegal
 * LSRCell. It builds an OpDeleteCellsKeepRelations over the whole current selection, not only over
 * the cells that passed the check.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpDeleteCellsKeepRelations;
import com.miretra.foundation.layering.runtime.LSRCell;

public class DeleteCellsAction extends DeleteSelectedAction {	
	final LayeringContext owner;
	
	public DeleteCellsAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Delete cell(s)", "cell-delete.gif"));
		this.owner = owner;
	}
	
	/**
	 * Any-item rule replacing the inherited all-items rule: one selected LSRCell whose cell is
	 * not illegal is enough.
	 */
	public void updateEnabledState(LayeringItem[] selection) {
		boolean hit = false;
		// The loop stops at the first qualifying cell.
		for (int i = 0; selection != null && i < selection.length; i++) {
			if (selection[i] instanceof LSRCell && !((LayeringCell)selection[i]).isIllegal()) {
				hit = true;
				break;  
			}
		}
		// A null or empty selection leaves hit false, so the action is disabled.
		setActionEnabled(owner.canvas.getDiagram() != null && hit);
	}
	
	protected LayeringNode createOperation() {
		return new OpDeleteCellsKeepRelations(owner.canvas.getSelectedItems());
	}
}
