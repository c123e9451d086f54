package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.AppendLabelOp;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeNode;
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
	 * Every item must pass: no edge, no removable RuntimeNode and no pattern-ready cell. Empty or
	 * null yields false. Subclasses tighten this further.
	 */
	protected boolean isExcludable(LayeringItem[] selection) {
		boolean hit = false;
		if (selection!=null && selection.length>0) {
			hit=true;
			for (int i = 0; i<selection.length; i++) {
				if (selection[i] instanceof RuntimeEdge) {
					hit = false;
					break;
				}
				if (selection[i] instanceof RuntimeNode && ((RuntimeNode)selection[i]).isRemovable()) {
					hit = false;
					break;
				}
				if (selection[i] instanceof LayeringCell && ((LayeringCell)selection[i]).isPatternReady()) {
					hit = false;
					break;
				}	
			}		
		}
		return hit;
	}
	
	public void updateEnabledState(LayeringItem[] selection) {
		setEnabledState(owner.canvas.getDiagram() != null && isExcludable(selection));
	}	

	protected EditContext createOperation() {
		return new AppendLabelOp(owner.canvas.getSelectedItems());
	}
	
}
