package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse listener for the action list table. Used to popup menus
 * 
 */
class CodemapActionsMouseListener extends MouseAdapter {

	/**
	 * Forwards every mouse click to mouseAsPopup on the windowlet. Press and release are not
	 * handled here.
	 */
	final CodemapActionsWindowlet windowlet;

	/**
	 * Constructor
	 * 
	 */
	CodemapActionsMouseListener(CodemapActionsWindowlet windowlet) {
		super();
		this.windowlet = windowlet;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		super.mouseClicked(e);

		windowlet.handleDoubleClick(e);

	}

}
