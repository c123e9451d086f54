package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes a tab table's selection changes on to the explorer, except those the explorer makes
 * itself while it mirrors a selection into its tables.
 */
class SelectionSyncListener implements ListSelectionListener {

	final CodemapExplorerWindowlet owner;

	SelectionSyncListener(CodemapExplorerWindowlet owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// The flag is read on every event; forwarding while it is set would echo the explorer's
		// own mirroring back to it.
		if (!owner.updatingSelection) {
			owner.valueChanged(e);
		}
	}
}
