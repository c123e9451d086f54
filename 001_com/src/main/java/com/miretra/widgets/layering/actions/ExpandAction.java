/*
 * Toolbar action that expands selected cells. It is enabled when at least one selected
 * LayeringCell is described by ExpandCollapseOp as expandable. createOperation then builds an
 * OpExpandCells from the whole current selection, not just the expandable cells.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;

public class ExpandAction extends LayerAction {

	final LayeringContext host;
	
  public ExpandAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Expand","expand.gif"));
		this.host = host;
		
	}
	
	
  @Override
  protected void updateEnabledState(LayeringItem[] sel) {
  	boolean expand = false;
  	// A null selection leaves expand false, so the action is disabled. The scan stops at the first
  	// cell whose label equals EXPAND: for the selection [A labelled COLLAPSE, B labelled EXPAND],
  	// it enables at B.
  	for (int i = 0; sel!=null && i < sel.length; i++) {
			if (sel[i] instanceof LayeringCell && !expand) {
				LayeringCell c = (LayeringCell)sel[i];
				String lb = ExpandCollapseOp.describe(c,null);
				expand = lb.equals(ExpandCollapseOp.EXPAND);
				if (expand) break;
			}
		}
  	
  	setActionEnabled(expand);
    
  }
  
  
	@Override
	protected LayeringNode createOperation() {
		return new com.miretra.foundation.layering.actions.OpExpandCells(host.canvas.getSelectedItems());
		
	}

}
