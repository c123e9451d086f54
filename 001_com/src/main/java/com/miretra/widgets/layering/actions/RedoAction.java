/*
 * Toolbar action that is enabled only when a diagram is loaded and reports canRedo. Its
 * createOperation returns a RefreshOp over the current diagram.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;

public class RedoAction extends LayerAction {

	final LayeringContext host;
	
  public RedoAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Redo","redo.gif"));
		this.host = host;
		
	}

  @Override
  public void updateEnabledState(LayeringItem[] sel) {
    boolean redo =false;
    Diagram d =host.canvas.getDiagram();
    // Without a diagram, redo stays false, so the action is disabled instead of calling canRedo on
    // null.
    if (d!=null)
      redo = d.canRedo();
    setActionEnabled(redo);
  }
  
	@Override
	protected LayeringNode createOperation() {
		
		return new com.miretra.foundation.layering.actions.RefreshOp(host.canvas.getDiagram());
		
	}

}
