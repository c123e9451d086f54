package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowOverridesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowOverridesAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show overrides"));
		this.host = host;
  }
	
	/**
	 * A repaint suffices here, and view listeners are not notified.
	 */
	@Override
	public void perform(Action action) {
		host.canvas.getViewSettings().setShowOverrides(!host.canvas.getViewSettings().isShowOverrides());
		host.canvas.repaint();
	}

}
