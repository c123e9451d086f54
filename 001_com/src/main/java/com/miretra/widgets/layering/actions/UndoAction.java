/*
 * Toolbar action that is enabled only when a diagram is loaded and reports canUndo. Its
 * createOperation returns an OpValidateModel over the current diagram.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;

public class UndoAction extends LayerAction {

	final LayeringContext host;
	
  public UndoAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Undo","undo.gif"));
		this.host = host;
		
	}

  @Override
  public void updateEnabledState(LayeringItem[] sel) {
    boolean undo =false;
    Diagram d =host.canvas.getDiagram();
    // Without a diagram, undo stays false, so the action is disabled instead of calling canUndo on
    // null.
    if (d!=null)
      undo = d.canUndo();
    setActionEnabled(undo);
  }
  
  
	@Override
	protected LayeringNode createOperation() {
		
		return new com.miretra.foundation.layering.actions.OpValidateModel(host.canvas.getDiagram());
		
	}

}
