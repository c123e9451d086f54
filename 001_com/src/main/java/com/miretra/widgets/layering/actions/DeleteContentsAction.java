/*
 * Action that deletes selected cells together with their relations through
 * OpDeleteCellsAndRelations. It is allowed only when no AggregatedDependency is selected and every
 * selected LSRCell has a sub-grid.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpDeleteCellsAndRelations;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;

public class DeleteContentsAction extends LayerAction {
	final LayeringContext owner;
	
	public DeleteContentsAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Delete contents", "delete.gif"));
		this.owner = owner;
	}
	
	/**
	 * Every selected item must pass: no edges, and every LSRCell removable. An empty selection
	 * disables the action.
	 */
	public void updateEnabledState(LayeringItem[] selection) {
		boolean hit = false;
		if (selection!=null && selection.length>0) {
			hit=true;
			for (int i = 0; i<selection.length; i++) {
				// The first failing item ends the scan. For example, a cell with a sub-grid plus
				// any edge disables the action.
				if (selection[i] instanceof AggregatedDependency) {
					hit = false;
					break;
				}
				if (selection[i] instanceof LSRCell && !((LSRCell)selection[i]).hasSubGrid()) {
					hit = false;
					break;
				}	
			}		
		}
		// Items that are neither edges nor LSRCells pass, so a non-empty selection of only such
		// items enables the action.
		setActionEnabled(owner.canvas.getDiagram() != null && hit);
	}
	
	protected LayeringNode createOperation() {		
		return new OpDeleteCellsAndRelations(owner.canvas.getSelectedItems());
	}
}
