/*
 * View action that toggles the factory's show-violations flag. It only repaints the canvas, with
 * no diagram reload or model-view re-attach.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowViolationsAction extends ViewAction {

	final LayeringContext host;
	
  public ShowViolationsAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show violations"));
		this.host = host;
  }
	
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setShowViolations(!host.canvas.getDiagramFactory().showsViolations());
		host.canvas.repaint();
	}

}
