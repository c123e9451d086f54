/*
 * A status label that shows the selection target's status text whenever a selection changes or is
 * highlighted. Removals and node selections leave the text unchanged. The label registers itself
 * with the browser's selection handler in its constructor.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.SelectionListener;
import com.miretra.seaview.browser.SelectionTarget;

import javax.swing.JLabel;

class StatusBarLabel extends JLabel implements SelectionListener {
	final StatusBar statusBar;

	StatusBarLabel(StatusBar statusBar) {
		super(" ");
		this.statusBar = statusBar;
		statusBar.browser.getSelectionHandler().addSelectionListener(this);
	}

	@Override
	public void selectionChanged(SelectionTarget t) {
		selectionHighlighted(t);
	}

	@Override
	public void selectionHighlighted(SelectionTarget t) {
		setText(t.getStatusText());
	}

	@Override
	public void selectionRemoved(SelectionTarget t) {
		// we're ignoring this
	}

	@Override
	public void nodeSelected(SelectionTarget t, HiNode node, int index) {
		// we're ignoring this
	}
}
