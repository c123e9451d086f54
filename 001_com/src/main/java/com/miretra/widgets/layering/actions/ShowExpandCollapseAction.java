/*
 * View action that toggles the factory's expand/collapse sign visibility. It then reloads the
 * diagram and re-attaches the canvas to the model view so the buttons appear or vanish.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowExpandCollapseAction extends ViewAction {

	final LayeringContext host;
	
  public ShowExpandCollapseAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show expand/collapse buttons"));
		this.host = host;
		
  }
	
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setSignVisible(!host.canvas.getDiagramFactory().isSignVisible());
		host.canvas.reloadDiagram(true);
		host.modelView.attachCanvas(host.canvas);
	}

}
