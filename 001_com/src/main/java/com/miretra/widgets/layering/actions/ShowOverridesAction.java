/*
 * View action that toggles the factory's show-overrides flag. It only repaints the canvas, with no
 * diagram reload or model-view re-attach.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowOverridesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowOverridesAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show overrides"));
		this.host = host;
  }
	
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setShowOverrides(!host.canvas.getDiagramFactory().isShowOverrides());
		host.canvas.repaint();
	}

}
