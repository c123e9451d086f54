/*
 * Restarts the resize tracking that setDiagram stopped, once the canvas's running animations
 * finish.
 */
package com.miretra.widgets.layering.actions;

class PostLayoutTask implements Runnable {
	
	final DiagramCanvas canvas;
	PostLayoutTask(DiagramCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void run() {
		// Blocks until the root's activities end so tracking starts after the layout settles.
		canvas.waitForAnimations();
		canvas.activeState.resizeHandler.startTracking();
	}
}
