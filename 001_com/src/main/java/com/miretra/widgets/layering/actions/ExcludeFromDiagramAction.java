/*
 * Action that builds OpNameCells over the selection and is enabled only when a diagram exists and
 * isExcludable accepts the selection. isExcludable is the hook point: updateEnabledState calls it,
 * and subclasses pass their own CommandAction and add conditions on top of the base result.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.actions.OpNameCells;
import com.miretra.foundation.layering.runtime.AggregatedDependency;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.widgets.actions.CommandAction;

public class ExcludeFromDiagramAction extends LayerAction {	
	
	final LayeringContext owner;
	
	public ExcludeFromDiagramAction(LayeringContext owner) {
		this(owner, owner.toolbar.createAction("Exclude from diagram"));
	}
	
	public ExcludeFromDiagramAction(LayeringContext owner, CommandAction action) {
		super(owner, action);
		this.owner = owner;
	}
	
	/**
	 * Every item must pass: no edge, no removable LSRCell and no pattern-ready cell. Empty or
	 * null yields false. Subclasses tighten this further.
	 */
	protected boolean isExcludable(LayeringItem[] selection) {
		boolean hit = false;
		if (selection!=null && selection.length>0) {
			hit=true;
			for (int i = 0; i<selection.length; i++) {
				// The tests run in order for each item, and the first failure ends the scan.
				if (selection[i] instanceof AggregatedDependency) {
					hit = false;
					break;
				}
				if (selection[i] instanceof LSRCell && ((LSRCell)selection[i]).hasSubGrid()) {
					hit = false;
					break;
				}
				// Any valid LayeringCell disables the action, so one valid and one invalid cell
				// together yield false.
				if (selection[i] instanceof LayeringCell && ((LayeringCell)selection[i]).isValid()) {
					hit = false;
					break;
				}	
			}		
		}
		return hit;
	}
	
	/**
	 * The diagram check runs first, so isExcludable is evaluated only when a diagram exists.
	 */
	public void updateEnabledState(LayeringItem[] selection) {
		setActionEnabled(owner.canvas.getDiagram() != null && isExcludable(selection));
	}	

	protected LayeringNode createOperation() {
		return new OpNameCells(owner.canvas.getSelectedItems());
	}
	
}
