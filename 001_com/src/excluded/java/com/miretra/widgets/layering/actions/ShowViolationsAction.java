package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowViolationsAction extends ViewAction {

	final LayeringContext host;
	
  public ShowViolationsAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show violations"));
		this.host = host;
  }
	
	/**
	 * A repaint suffices here, and view listeners are not notified.
	 */
	@Override
	public void perform(Action action) {
		host.canvas.getViewSettings().setShowViolations(!host.canvas.getViewSettings().isShowViolations());
		host.canvas.repaint();
	}

}
