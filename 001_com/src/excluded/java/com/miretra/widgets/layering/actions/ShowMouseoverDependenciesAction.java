package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowMouseoverDependenciesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowMouseoverDependenciesAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show dependencies on mouseover"));
		this.host = host;
		
  }
	
	/**
	 * Toggles the setting, then rebuilds the canvas so nodes pick up the new mode.
	 */
	@Override
	public void perform(Action action) {
		host.canvas.getViewSettings().setShowMouseoverDependencies(!host.canvas.getViewSettings().isShowMouseoverDependencies());
		host.canvas.rebuild(true);
		host.viewListener.viewChanged(host.canvas);
	}

}
