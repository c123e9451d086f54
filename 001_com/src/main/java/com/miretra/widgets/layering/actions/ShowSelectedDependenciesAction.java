/*
 * View action that sets the diagram factory's override mode to 2, refreshes the canvas item states
 * and re-attaches the canvas to the model view.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowSelectedDependenciesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowSelectedDependenciesAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show dependencies on selected"));
		this.host = host;
		
  }
	
	@Override
	public void performAction(Action action) {
		// dependency mode 2: dependencies of the selection only
		host.canvas.getDiagramFactory().setOverrideMode(2);
		host.canvas.updateItemStates(false, true);
		host.modelView.attachCanvas(host.canvas);
	}

}
