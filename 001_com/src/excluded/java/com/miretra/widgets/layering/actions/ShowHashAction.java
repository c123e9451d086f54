package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ShowHashAction extends ViewAction {

	final LayeringContext host;
	
  /**
   * props must hold at least three entries; the third becomes part of the lower-cased label.
   */
  public ShowHashAction(LayeringContext host,String[] props) {
		super(host,host.actionFactory.create("Show #"+props[2].toLowerCase()));
		this.host = host;
		
  }
	
	@Override
	public void perform(Action action) {
		host.canvas.getViewSettings().setShowCounts(!host.canvas.getViewSettings().isShowCounts());
		host.canvas.rebuild(true);
		host.viewListener.viewChanged(host.canvas);
	}

}
