/*
 * Queued by scheduleRepaint, it invalidates the camera's bounds, layout and paint on the event
 * thread, then repaints both camera and canvas.
 */
package com.miretra.widgets.layering.actions;

class RepaintTask implements Runnable {
	
	final DiagramCanvas canvas;
	RepaintTask(DiagramCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void run() {
		canvas.getCamera().invalidateFullBounds();
		canvas.getCamera().invalidateLayout();
		canvas.getCamera().invalidatePaint();
		canvas.getCamera().repaint();
		canvas.invalidate();
		canvas.repaint();
	}
}
