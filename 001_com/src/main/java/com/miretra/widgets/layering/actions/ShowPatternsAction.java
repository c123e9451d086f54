/*
 * View action that sets show-names to false, the counterpart of ShowNamesAction. It then reloads
 * the diagram and re-attaches the canvas to the model view.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowPatternsAction extends ViewAction {

	final LayeringContext host;
	
  public ShowPatternsAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show patterns"));
		this.host = host;
  }
	
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setShowNames(false);
		host.canvas.reloadDiagram(true);
		host.modelView.attachCanvas(host.canvas);
	}

}
