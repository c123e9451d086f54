/*
 * Loads a prepared item list into a viewer's table model on the Swing event thread.
 */
package com.miretra.widgets.feedback.view;

import java.util.List;

class ListUpdater implements Runnable {
	final ListViewer viewer;
	
	private final List items;

	ListUpdater(ListViewer viewer, List items) {
		this.viewer = viewer;
		this.items = items;
	}

	@Override
	public void run() {
		viewer.model.setRows(items);
	}
}
