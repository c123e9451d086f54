package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves keyboard focus to the owner panel's table on any mouse click on the component it is
 * attached to.
 */
class ClickFocusListener extends MouseAdapter {

	final CodemapTablePanel owner;

	ClickFocusListener(CodemapTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.table.requestFocus();
	}
}
