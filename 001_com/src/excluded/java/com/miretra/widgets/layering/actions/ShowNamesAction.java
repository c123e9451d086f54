package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowNamesAction extends ViewAction {

	final LayeringContext host;
	
  public ShowNamesAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show names"));
		this.host = host;
		
  }
	
	/**
	 * Sets rather than toggles; ShowPatternsAction sets the same flag to false.
	 */
	@Override
	public void perform(Action action) {
		host.canvas.getViewSettings().setShowNames(true);
		host.canvas.rebuild(true);
		host.viewListener.viewChanged(host.canvas);
	}

}
