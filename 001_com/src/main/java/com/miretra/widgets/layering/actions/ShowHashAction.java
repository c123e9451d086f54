/*
 * View action that toggles whether the diagram factory shows occurrences. It reloads the diagram
 * and re-attaches the canvas to the model view.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowHashAction extends ViewAction {

	final LayeringContext host;
	
  public ShowHashAction(LayeringContext host,String[] props) {
		// The label uses the lower-cased third entry of props, so props must hold at least three
		// elements.
		super(host,host.toolbar.createAction("Show #"+props[2].toLowerCase()));
		this.host = host;
		
  }
	
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setShowOccurrences(!host.canvas.getDiagramFactory().isShowOccurrences());
		host.canvas.reloadDiagram(true);
		host.modelView.attachCanvas(host.canvas);
	}

}
