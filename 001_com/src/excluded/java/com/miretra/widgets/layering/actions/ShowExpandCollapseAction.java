package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowExpandCollapseAction extends ViewAction {

	final LayeringContext host;
	
  public ShowExpandCollapseAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show expand/collapse buttons"));
		this.host = host;
		
  }
	
	/**
	 * Toggles the setting and rebuilds so the buttons are added or removed.
	 */
	@Override
	public void perform(Action action) {
		host.canvas.getViewSettings().setShowExpandButtons(!host.canvas.getViewSettings().isShowExpandButtons());
		host.canvas.rebuild(true);
		host.viewListener.viewChanged(host.canvas);
	}

}
