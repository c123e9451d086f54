/*
 * Applies a VisibilityThread's visible flag to its owner's label, queued through
 * EdtUtils.runOnEdt.
 */
package com.miretra.widgets.progress;

class SetVisibleTask implements Runnable {
	final VisibilityThread thread;

	SetVisibleTask(VisibilityThread thread) {
		this.thread = thread;
	}

	public void run() {
		thread.owner.label.setVisible(thread.visible);
	}
}
