/*
 * A split-pane UI whose only change is a SplitDivider as the default divider; it keeps a reference
 * to the owning SplitFrame.
 */
package com.miretra.widgets.frames;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class SplitPaneUI extends BasicSplitPaneUI {
	SplitPaneUI(SplitFrame frame) {
		super();
		this.frame = frame;

	}

	public BasicSplitPaneDivider createDefaultDivider() {
		return new SplitDivider(this, this);
	}

	final SplitFrame frame;
}
