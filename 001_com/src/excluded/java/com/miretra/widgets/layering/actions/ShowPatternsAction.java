package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowPatternsAction extends ViewAction {

	final LayeringContext host;
	
  public ShowPatternsAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show patterns"));
		this.host = host;
  }
	
	/**
	 * Sets the names flag to false, the counterpart of ShowNamesAction.
	 */
	@Override
	public void perform(Action action) {
		host.canvas.getViewSettings().setShowNames(false);
		host.canvas.rebuild(true);
		host.viewListener.viewChanged(host.canvas);
	}

}
