/*
 * Extends the standard split pane so that every constructor sets a resize weight of 0.5 and, on
 * Mac OS X, switches to a bar-style divider. A proportional divider location set through
 * setDividerLocation(double) is applied immediately and then applied again once the pane has
 * painted. That second pass exists because a proportional location is computed from the pane's
 * current size, which may not be final before the first paint.
 */
package com.miretra.widgets;

import com.miretra.util.HostIdentity;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * A {@link JSplitPane} that is forced to default to the 'bar' style of divider
 * on MacOs X.
 * 
 * @see HostIdentity
 */
public class BarSplitPane extends JSplitPane {

	public BarSplitPane() {
		super();
		// A weight of 0.5 splits any extra or lost space equally between the two sides.
		setResizeWeight(0.5);
		applyBarStyle();
	}

	public BarSplitPane(int newOrientation) {
		super(newOrientation);
		setResizeWeight(0.5);
		applyBarStyle();
	}

	public BarSplitPane(int newOrientation, boolean newContinuousLayout) {
		super(newOrientation, newContinuousLayout);
		setResizeWeight(0.5);
		applyBarStyle();
	}

	public BarSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newLeftComponent, newRightComponent);
		setResizeWeight(0.5);
		applyBarStyle();
	}

	public BarSplitPane(int newOrientation, boolean newContinuousLayout, Component newLeftComponent, Component newRightComponent) {
		super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
		setResizeWeight(0.5);
		applyBarStyle();
	}

	private void applyBarStyle() {
		// Applies only when HostIdentity reports Mac OS X; on other hosts the divider style and
		// size are left unchanged.
		if (HostIdentity.getInstance().isMacOSX()) {
			putClientProperty("Quaqua.SplitPane.style", "bar");
			setDividerSize(8);
		}
	}
	
	private DividerRestorer restorer = null;

	private class DividerRestorer extends Thread {
		private final double location;
		DividerRestorer(double d) {
			this.location = d;
			this.setPriority(Thread.NORM_PRIORITY);
		}
		@Override
		public void run() {
			// Calls the superclass method directly so that this override does not create another
			// restorer and set the flag again.
			BarSplitPane.super.setDividerLocation(location);
			revalidate();
			repaint();
		}
	}

	private boolean restorePending = false;
	
	@Override
	public void setDividerLocation(double proportionalLocation) {
		super.setDividerLocation(proportionalLocation);
		restorePending = true;
		restorer = new DividerRestorer(proportionalLocation);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (!restorePending)
			return;
		// The flag is cleared before queueing, so each setDividerLocation call produces at most
		// one queued restore, on the next paint.
		restorePending = false;
		SwingUtilities.invokeLater(restorer);
	}

}
