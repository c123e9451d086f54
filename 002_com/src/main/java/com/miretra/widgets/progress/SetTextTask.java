/*
 * Applies a label text for BusyLabelPanel.setText, queued through EdtUtils.runOnEdt; the text may
 * be null.
 */
package com.miretra.widgets.progress;

class SetTextTask implements Runnable {
	final BusyLabelPanel owner;

	private final String text;

	SetTextTask(BusyLabelPanel blp, String text) {
		this.owner = blp;
		this.text = text;
	}

	public void run() {
		owner.label.setText(text);
	}
}
