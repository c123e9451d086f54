package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers the explorer with the browser's navigation history when another of its tabs is
 * shown, so the browser follows the list now in view.
 */
class TabChangeListener implements ChangeListener {

	final CodemapExplorerWindowlet owner;

	TabChangeListener(CodemapExplorerWindowlet owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Fires on every tab change, including ones made in code, so the history always follows
		// the visible list.
		owner.registerWindowlet();
	}
}
