package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class ToggleLabelsAction extends ViewAction {

	final LayeringContext host;
	
  public ToggleLabelsAction(LayeringContext host) {
		super(host,host.toolbar.createAction("Show labels"));
		this.host = host;
  }
	
	/**
	 * Flips whether the cells show their label text (the layer name or pattern), then rebuilds so the
	 * labels are drawn with or without it.
	 */
	@Override
	public void performAction(Action action) {
		host.canvas.getDiagramFactory().setShowText(!host.canvas.getDiagramFactory().isShowText());
		// The flag is flipped before the reload so the rebuilt cells use the new setting.
		host.canvas.reloadDiagram(true);
		// Attached after the reload, so the model view gets the canvas in its rebuilt state.
		host.modelView.attachCanvas(host.canvas);
	}

}
