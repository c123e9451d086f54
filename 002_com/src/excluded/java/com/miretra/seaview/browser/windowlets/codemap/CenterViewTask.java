package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.geom.Rectangle2D;

/**
 * A task that pans over to a diagram item after it has been selected within
 * the network.
 *
 */
class CenterViewTask implements Runnable {

	final CodemapWidget owner;

	private final Rectangle2D bounds;

	CenterViewTask(CodemapWidget dc, Rectangle2D bounds) {
		super();

		owner = dc;

		this.bounds = bounds;
	}

	/**
	 * Runs on the event thread. It waits for the widget to be idle so the layout settles before
	 * the pan begins.
	 */
	public void run() {
		owner.waitForIdle();

		owner.getCamera().animateViewToCenterBounds(bounds, false, owner.panDuration);

	}

}
