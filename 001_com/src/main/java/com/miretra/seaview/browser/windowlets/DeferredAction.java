package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.GraphRequest;
import com.miretra.util.thread.CancellableThread;

/**
 * Runs the view load on the event thread: the loader's view is broadcast through the region of
 * its windowlet, so every view of the region navigates to it. Windowlet, view and depth are read
 * from the owner when execute runs, not when the action is created.
 */
class DeferredAction extends CancellableThread {
	final WindowletViewLoader owner;

	DeferredAction(WindowletViewLoader windowletViewLoader) {
		super();
		owner = windowletViewLoader;
	}

	@Override
	protected void execute() {
		
		// The depth travels with the request as its supplemental value.
		owner.windowlet.regionalController.broadcast(new GraphRequest(owner.windowlet, owner.view, null, Integer.valueOf(owner.depth)));

	}
}
