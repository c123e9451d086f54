/*
 * Queued by scrollToItem, it first waits for running activities, then animates the camera to
 * center the bounds over animationDuration milliseconds.
 */
package com.miretra.widgets.layering.actions;

class ViewAnimateTask implements Runnable {
	final java.awt.geom.Rectangle2D bounds;
	final DiagramCanvas canvas;
	
	ViewAnimateTask(DiagramCanvas canvas, java.awt.geom.Rectangle2D bounds) {
		this.canvas = canvas;
		this.bounds = bounds;
	}
	
	@Override
	public void run() {
		canvas.waitForAnimations();
		canvas.getCamera().animateViewToCenterBounds(bounds, false, DiagramCanvas.animationDuration);
	}
}
