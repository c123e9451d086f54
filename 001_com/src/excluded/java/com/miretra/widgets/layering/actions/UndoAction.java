package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;

public class UndoAction extends LayerAction {

	final LayeringContext host;
	
  public UndoAction(LayeringContext host) {
		super(host,host.actionFactory.create("Undo","undo.gif"));
		this.host = host;
		
	}

  /**
   * Enabled only while a diagram is loaded and it reports something to undo.
   */
  @Override
  public void updateEnabled(LayeringItem[] sel) {
    boolean undo =false;
    Diagram d =host.canvas.getDiagram();
    if (d!=null)
      undo = d.canUndo();
    setActionEnabled(undo);
  }
  
  
	@Override
	protected EditContext createCommand() {
		
		// Builds an undo step against the diagram currently on the canvas.
		return new com.miretra.foundation.layering.operations.UndoOperation(host.canvas.getDiagram());
		
	}

}
