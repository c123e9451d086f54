/*
 * Puts the transformed update HTML into the updates pane on the event thread, trimmed of
 * surrounding whitespace. It then moves the caret and the selection to position 0 so that the view
 * starts at the top.
 */
package com.miretra.seaview.browser.windowlets;

import java.io.ByteArrayOutputStream;

class UpdatesTextRunnable implements Runnable {
	final UpdatesPanel panel;

	private final ByteArrayOutputStream bytes;

	UpdatesTextRunnable(UpdatesPanel panel, ByteArrayOutputStream bytes) {
		this.panel = panel;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		panel.htmlPane.setText(bytes.toString().trim());
		panel.htmlPane.moveCaretPosition(0);
		panel.htmlPane.select(0, 0);
	}
}
