/*
 * View action that always sets show-names to true instead of toggling it, then reloads the diagram
 * and re-attaches the canvas. ShowPatternsAction sets the opposite value.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowNamesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowNamesAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show names"));
		this.host = host;
		
  }
	
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setShowNames(true);
		host.canvas.reloadDiagram(true);
		host.modelView.attachCanvas(host.canvas);
	}

}
