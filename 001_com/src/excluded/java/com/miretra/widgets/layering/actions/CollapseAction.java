package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;

public class CollapseAction extends LayerAction {

	final LayeringContext host;
	
  public CollapseAction(LayeringContext host) {
		super(host,host.actionFactory.create("Collapse","collapse.gif"));
		this.host = host;
		
	}
	
	
  @Override
  protected void updateEnabled(LayeringItem[] sel) {
  	// Enabled once any selected cell would be labelled for collapsing; the scan stops at the first
  	// match.
  	boolean collapse = false;
  	for (int i = 0; sel!=null && i < sel.length; i++) {
			if (sel[i] instanceof LayeringCell && !collapse) {
				LayeringCell c = (LayeringCell)sel[i];
				String lb = ExpandCollapseOp.expandCollapseLabel(c,null);
				collapse = lb.equals(ExpandCollapseOp.COLLAPSE);
				if (collapse) break;
			}
		}
  	setActionEnabled(collapse);
    
  }
	@Override
	protected EditContext createCommand() {
		// The whole selection is passed on even though only some cells may be collapsible.
		return new com.miretra.foundation.layering.operations.CollapseOperation(host.canvas.getSelection());
		
	}

}
