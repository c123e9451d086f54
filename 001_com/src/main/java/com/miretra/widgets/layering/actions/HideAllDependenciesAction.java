/*
 * View action that sets the diagram factory's override mode to 0, refreshes the canvas item states
 * and re-attaches the canvas to the model view so the change is shown.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class HideAllDependenciesAction extends ViewAction {

	final LayeringContext host;
	
  public HideAllDependenciesAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Hide all dependencies"));
		this.host = host;
		
  }
	
	@Override
	public void performAction(Action action) {
		// dependency mode 0: no dependencies
		host.canvas.getDiagramFactory().setOverrideMode(0);
		host.canvas.updateItemStates(false, true);
		host.modelView.attachCanvas(host.canvas);
	}

}
