package com.miretra.widgets;

import com.miretra.util.HostIdentity;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * A stock split pane with a thin divider, using the Quaqua split bar style on
 * Mac OS X.
 */
public class SplitPaneContainer extends JSplitPane {

	private DividerLocationThread deferredUpdate = null;

	private boolean dividerChanged = false;

	public void setDividerLocation(double proportionalLocation) {
		super.setDividerLocation(proportionalLocation);
		if (getWidth() == 0 || getHeight() == 0) {
			deferredUpdate = new DividerLocationThread(this,
					proportionalLocation);
			dividerChanged = true;
		}
	}

	public void paint(Graphics gc) {
		super.paint(gc);
		if (dividerChanged) {
			dividerChanged = false;

			SwingUtilities.invokeLater(deferredUpdate);
		}
	}

	/** Make a split pane with a horizontal split */
	public SplitPaneContainer() {
		super();

		// A weight of 0 gives all extra space to the right or bottom component; the oriented
		// constructor's 0.5 splits it evenly.
		this.setResizeWeight(0.0);

		configure();

		// Only the no-argument constructor removes the border.
		this.setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * Make a split pane with the given orientation.
	 * 
	 * @param orientation
	 *            the split orientation
	 */
	public SplitPaneContainer(int orientation) {
		super(orientation);

		this.setResizeWeight(0.5);

		configure();
	}

	/*
	 * Perform extra configuration
	 */
	private void configure() {
		if (HostIdentity.getInstance().isMacOSX()) {
			this.putClientProperty("Quaqua.SplitPane.style", "bar");
		}

		// The divider is three pixels on every platform; the Mac property changes only its style.
		this.setDividerSize(3);
	}

}
