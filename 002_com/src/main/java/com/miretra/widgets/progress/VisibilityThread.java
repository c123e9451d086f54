package com.miretra.widgets.progress;

import com.miretra.widgets.EdtUtils;

/**
 * Sets the visibility of the label, after the panel's delay when it becomes visible.
 * The visibility changes are run on the EDT.
 */
class VisibilityThread extends Thread {
	final boolean visible;

	final BusyLabelPanel owner;

	VisibilityThread(BusyLabelPanel owner, boolean visible) {
		this.owner = owner;
		this.visible = visible;
		setPriority(NORM_PRIORITY);
	}

	public void run() {
		// Only showing is delayed. Hiding happens at once so the label never lingers.
		if (visible && owner.delay > 0) {
			try {
				Thread.sleep(owner.delay);

			}
			catch (InterruptedException e) {
				return; // cancelled, no need to update it then
			}

			// if tasks ended before delay ended, silently forget about the upcoming GUI update
			if (!owner.busy)
				return;
		}

		// update the label on the event dispatch thread
		EdtUtils.runOnEdt(new SetVisibleTask(this));
	}
}
