/*
 * View action that toggles the factory's show-icons flag. It reloads the diagram and re-attaches
 * the canvas to the model view so the icons are redrawn.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowModelIconsAction extends ViewAction {

	final LayeringContext host;
	
  public ShowModelIconsAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show icons where cells map to model containers"));
		this.host = host;
  }
	
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setShowIcons(!host.canvas.getDiagramFactory().isShowIcons());
		host.canvas.reloadDiagram(true);
		host.modelView.attachCanvas(host.canvas);
	}

}
