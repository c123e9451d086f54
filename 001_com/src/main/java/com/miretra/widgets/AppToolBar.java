package com.miretra.widgets;

import java.awt.LayoutManager;

import javax.swing.JToolBar;

/**
 * The base class for toolbars.
 */

public class AppToolBar extends JToolBar {

	/**
	 * The toolbar is created with JToolBar's default settings.
	 */
	public AppToolBar() {
	}

	public AppToolBar(LayoutManager layout) {
	}

}
