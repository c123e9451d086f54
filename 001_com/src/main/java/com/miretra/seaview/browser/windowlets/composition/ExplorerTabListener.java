package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.windowlets.WindowletSelectionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A change of tab changes which table's selection the windowlet stands for, so the windowlet is
 * refreshed as on a new selection.
 */
class ExplorerTabListener implements ChangeListener {

	final WindowletSelectionListener refresher;

	ExplorerTabListener(GraphExplorerWindowlet windowlet) {
		this.refresher = new WindowletSelectionListener(windowlet, true);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Every tab switch refreshes the windowlet, even when the new table's selection equals the
		// old one.
		refresher.refresh();
	}

}
