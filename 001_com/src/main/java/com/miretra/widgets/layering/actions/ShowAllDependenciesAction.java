/*
 * View action that sets the diagram factory's override mode to 1, refreshes the canvas item states
 * and re-attaches the canvas to the model view.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowAllDependenciesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowAllDependenciesAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show all dependencies"));
		this.host = host;
  }
	
	@Override
	public void performAction(Action action) {
		// dependency mode 1: all dependencies
		host.canvas.getDiagramFactory().setOverrideMode(1);
		host.canvas.updateItemStates(false, true);
		host.modelView.attachCanvas(host.canvas);
	}

}
