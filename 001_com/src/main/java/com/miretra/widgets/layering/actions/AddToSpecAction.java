/*
 * Toolbar action that collects every illegal LayeringCell from the canvas selection into one
 * AddToSpecOp. Items of other types and legal cells are skipped both when the operation is built
 * and when the enabled state is decided.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.AddToSpecOp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddToSpecAction extends LayerAction {
	final LayeringContext owner;
	
	public AddToSpecAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Add to spec", 
				"cell-new.gif"));
		this.owner = owner;
	}				
		
	/**
	 * Reads the live canvas selection rather than the array given to updateEnabledState, so both
	 * must apply the same filter for an enabled action to yield an operation.
	 */
	protected LayeringNode createOperation() {
		List selectedItems=owner.canvas.getSelectedItems();
		if (selectedItems==null || selectedItems.size()<1) return null;
		List l = new ArrayList();
		Iterator i = selectedItems.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (!(o instanceof LayeringCell)) continue;
			LayeringCell cell = (LayeringCell)o;
			if (cell.isIllegal()) l.add(cell);
		}
		// Returns null when the filter leaves nothing, e.g. for a selection of two legal cells.
		// The second argument is the string "false", not a boolean.
		if (l.size()>0) return new AddToSpecOp(l,"false");
		else return null;
	}
	
	/**
	 * Enabled when at least one selected LayeringCell is illegal, the same filter createOperation applies.
	 */
	protected void updateEnabledState(LayeringItem[] selection) {
		// Counts illegal cells. Any count above zero enables the action.
		int hits = 0;
		if (selection!=null && selection.length>0) {
			for (int i = 0; i < selection.length; i++) {
				if (selection[i] instanceof LayeringCell) {
					LayeringCell cel=(LayeringCell) selection[i];
					if (cel.isIllegal()) hits++;
				}
			}
			if (hits>0) setActionEnabled(true); 
			else setActionEnabled(false);
		} else {
			setActionEnabled(false);
		}
	}
	
}
