/*
 * Shows the exception caught by CreateDiagramThread in a detailed error dialog obtained from the
 * owning action; it is queued for the Swing event thread.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.thread.CancellableThread;

class CreateErrorTask extends CancellableThread {

	final Exception error;
	final CreateDiagramThread parent;

	CreateErrorTask(final CreateDiagramThread parent, final Exception error) {
		super();
		this.parent = parent;
		this.error = error;
	}

	protected void execute() {
		parent.owner.createDialog().showErrorWithDetail("An unexpected error occurred during diagram creation",
				error);
	}

}
