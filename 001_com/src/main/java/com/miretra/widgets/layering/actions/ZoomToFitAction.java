package com.miretra.widgets.layering.actions;

import javax.swing.Action;

/**
 * Scales and centres the diagram camera so the whole diagram is in view.
 */
public class ZoomToFitAction extends ViewAction {

	final LayeringContext owner;

	public ZoomToFitAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Zoom to fit"));
		this.owner = owner;
	}

	@Override
	public void performAction(Action action) {
		// true lets the camera scale as well as centre, unlike the resize listener. Duration 0
		// applies it at once.
		owner.canvas.getCamera().animateViewToCenterBounds(owner.canvas.getLayer().getGlobalFullBounds(), true, 0);
	}
}
