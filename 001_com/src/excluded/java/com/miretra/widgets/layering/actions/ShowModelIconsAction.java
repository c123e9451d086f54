package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowModelIconsAction extends ViewAction {

	final LayeringContext host;
	
  public ShowModelIconsAction(LayeringContext host) {
		super(host,host.actionFactory.create("Show icons where cells map to model containers"));
		this.host = host;
  }
	
	/**
	 * Toggles the setting and rebuilds so icons are added or removed.
	 */
	@Override
	public void perform(Action action) {
		host.canvas.getViewSettings().setShowModelIcons(!host.canvas.getViewSettings().isShowModelIcons());
		host.canvas.rebuild(true);
		host.viewListener.viewChanged(host.canvas);
	}

}
