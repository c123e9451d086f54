/*
 * A split-pane divider that ignores every border set on it and fills its whole area light gray
 * before the basic divider paints its own parts on top.
 */
package com.miretra.widgets.frames;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class SplitDivider extends BasicSplitPaneDivider {
	SplitDivider(SplitPaneUI frame, BasicSplitPaneUI ui) {
		super(ui);
		this.ui = frame;
	}

	public void setBorder(Border b) {
	}

	public void paint(Graphics g) {
		g.setColor(new Color(230, 230, 230));
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		super.paint(g);
	}

	final SplitPaneUI ui;
}
