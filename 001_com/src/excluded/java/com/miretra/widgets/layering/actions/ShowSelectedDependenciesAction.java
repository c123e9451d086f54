package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowSelectedDependenciesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowSelectedDependenciesAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show dependencies on selected"));
		this.host = host;
		
  }
	
	@Override
	public void perform(Action action) {
		// dependency mode 2: dependencies of the selection only
		host.canvas.getViewSettings().setDependencyMode(2);
		// Dependencies are refreshed before listeners hear of the view change.
		host.canvas.refreshDependencies();
		host.viewListener.viewChanged(host.canvas);
	}

}
