package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.CreateCellOp;

import java.util.List;

public class AddEmptyWrapperAction extends LayerAction {
	final LayeringContext owner;
	
	public AddEmptyWrapperAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Add empty wrapper cell", "cell-new.gif"));		
		this.owner = owner;
	}			
	
	/**
	 * With exactly one LayeringCell selected, the new cell goes into that cell's grid; otherwise it goes
	 * into the diagram.
	 */
	protected LayeringNode createOperation() {
		List l = owner.canvas.getSelectedItems(); 
		if (l!=null && l.size()==1 && l.get(0) instanceof LayeringCell) {
			LayeringCell selectedCel=(LayeringCell)l.get(0);
			return new CreateCellOp(selectedCel.getSubGrid());
		}
		
		return new CreateCellOp(owner.canvas.getDiagram());
	}
		
	/**
	 * With one LayeringCell selected, that cell must have children. Several items disable the action, and
	 * an empty selection only needs a diagram.
	 */
	protected void updateEnabledState(LayeringItem[] selection) {
		if (selection!=null && selection.length>0) {
			if (selection.length==1 && selection[0] instanceof LayeringCell) {
				LayeringCell cel=(LayeringCell) selection[0];
				if (cel.hasSubGrid()) setActionEnabled(true); else setActionEnabled(false);			
			} else {
				setActionEnabled(false);
			}
		} else {
			setActionEnabled(owner.canvas.getDiagram() != null);
		}
	}
		
}
