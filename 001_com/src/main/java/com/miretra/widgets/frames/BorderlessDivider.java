/*
 * Split-pane divider that ignores any border given to it and paints its whole area light grey
 * before the standard divider painting.
 */
package com.miretra.widgets.frames;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class BorderlessDivider extends BasicSplitPaneDivider {

	final SplitPaneUi ui;

	BorderlessDivider(SplitPaneUi splitPaneUi, BasicSplitPaneUI basicUi) {
		super(basicUi);
		ui = splitPaneUi;
	}

	@Override
	public void setBorder(Border b) {
		// do nothing
	}

	@Override
	public void paint(Graphics g) {
		// grey divider between frames
		g.setColor(new Color(230, 230, 230));
		g.fillRect(0, 0, getSize().width, getSize().height);
		// Runs after the fill, so the standard divider parts draw over the grey instead of being
		// hidden by it.
		super.paint(g);
	}
}
