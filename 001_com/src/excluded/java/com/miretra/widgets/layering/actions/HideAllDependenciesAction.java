package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class HideAllDependenciesAction extends ViewAction {

	final LayeringContext host;
	
  public HideAllDependenciesAction(LayeringContext host) {
		super(host,host.actionFactory.create("Hide all dependencies"));
		this.host = host;
		
  }
	
	@Override
	public void perform(Action action) {
		// dependency mode 0: no dependencies
		host.canvas.getViewSettings().setDependencyMode(0);
		// Dependencies are refreshed before listeners hear of the view change.
		host.canvas.refreshDependencies();
		host.viewListener.viewChanged(host.canvas);
	}

}
