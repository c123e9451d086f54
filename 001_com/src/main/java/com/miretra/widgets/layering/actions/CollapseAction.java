/*
 * Toolbar action that collapses selected cells. It is enabled when at least one selected
 * LayeringCell is described by ExpandCollapseOp as collapsible. createOperation then builds an
 * OpCollapseCells from the whole current selection, not just the collapsible cells.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;

public class CollapseAction extends LayerAction {

	final LayeringContext host;
	
  public CollapseAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Collapse","collapse.gif"));
		this.host = host;
		
	}
	
	
  @Override
  protected void updateEnabledState(LayeringItem[] sel) {
  	boolean collapse = false;
  	// A null selection leaves collapse false, so the action is disabled. The scan stops at the
  	// first cell whose label equals COLLAPSE: for the selection [A labelled EXPAND, B labelled
  	// COLLAPSE], it enables at B.
  	for (int i = 0; sel!=null && i < sel.length; i++) {
			if (sel[i] instanceof LayeringCell && !collapse) {
				LayeringCell c = (LayeringCell)sel[i];
				String lb = ExpandCollapseOp.describe(c,null);
				collapse = lb.equals(ExpandCollapseOp.COLLAPSE);
				if (collapse) break;
			}
		}
  	setActionEnabled(collapse);
    
  }
	@Override
	protected LayeringNode createOperation() {
		return new com.miretra.foundation.layering.actions.OpCollapseCells(host.canvas.getSelectedItems());
		
	}

}
