package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowAllDependenciesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowAllDependenciesAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show all dependencies"));
		this.host = host;
  }
	
	@Override
	public void perform(Action action) {
		// dependency mode 1: all dependencies
		host.canvas.getViewSettings().setDependencyMode(1);
		// Dependencies are refreshed before listeners hear of the view change.
		host.canvas.refreshDependencies();
		host.viewListener.viewChanged(host.canvas);
	}

}
