package com.miretra.widgets.layering.actions;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.util.PBounds;

import javax.swing.Action;

/**
 * Zooms the diagram camera in or out about the centre of the view.
 */
public class ZoomAction extends ViewAction {

	final LayeringContext owner;

	/**
	 * Above 1 zooms in, below 1 zooms out.
	 */
	final double factor;

	public ZoomAction(LayeringContext owner, String name, double factor) {
		super(owner, owner.toolbar.createAction(name));
		this.owner = owner;
		this.factor = factor;
	}

	@Override
	public void performAction(Action action) {
		PCamera camera = owner.canvas.getCamera();
		PBounds view = camera.getViewBounds();
		// Factor 2 shows the content twice as large. The view centre stays fixed, and the change
		// applies at once with no animation.
		camera.scaleViewAboutPoint(factor, view.getCenterX(), view.getCenterY());
	}
}
