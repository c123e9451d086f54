/*
 * View action that toggles whether dependencies are shown on mouseover. It reloads the diagram and
 * re-attaches the canvas to the model view so the new setting takes effect.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowMouseoverDependenciesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowMouseoverDependenciesAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show dependencies on mouseover"));
		this.host = host;
		
  }
	
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setShowMouseoverDependencies(!host.canvas.getDiagramFactory().isShowMouseoverDependencies());
		host.canvas.reloadDiagram(true);
		host.modelView.attachCanvas(host.canvas);
	}

}
