package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A left double-click on the chart table navigates to the selected row's node at once, without
 * the delay that selection changes pass through.
 */
class ChartMouseListener extends MouseAdapter {

	final CodemapChartWindowlet windowlet;

	ChartMouseListener(CodemapChartWindowlet windowlet) {
		this.windowlet = windowlet;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only at a click count of exactly 2, so a third click of the same burst does nothing.
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			windowlet.call(null);
		}
	}
}
