/*
 * Shows one Scrollable component inside a scroll pane, sized between its minimum size and that
 * size times a per-axis ratio. The component is wrapped in a ScaledPanel, which is both the
 * viewport view and its own layout manager. fitLength clamps the viewport's space into that range,
 * the Scrollable methods make the pane track the viewport while space suffices, and
 * layoutContainer centres the component on any axis with spare room. Components that implement
 * Autoscroll get a wrapper that forwards those calls. ScaledPanel casts the component to
 * Scrollable, so any other component fails with ClassCastException at construction.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public class FitScrollPane extends JScrollPane {

	private final ScaledPanel contentPanel;
	/**
	 * Multiplies the component's minimum width to give its widest size; heightRatio does the same
	 * for height.
	 */
	private final double widthRatio;
	private final double heightRatio;

	public FitScrollPane(Component component, double widthRatio, double heightRatio) {
		// The wrapper class is chosen here because the viewport view must itself implement
		// Autoscroll for drag scrolling to reach the component.
		if (component instanceof Autoscroll) {
			contentPanel = new AutoscrollWrapper(component);
		} else {
			contentPanel = new ScaledPanel(component);
		}
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
        setViewportView(contentPanel);
	} // end constructor

	public static void main(String[] args) {
		// Builds the demo window on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				showTestFrame();
			}
		});
	} // end main

	private static void showTestFrame() {
		JFrame frame = new JFrame();
		frame.setSize(800, 600);
		frame.setLocation(100, 100);
		frame.setTitle("Panel Test App");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		ScrollTestPanel test = new ScrollTestPanel();
		// Demo: a panel with a 200×200 minimum, allowed to grow to 400×400, in an 800×600 frame.
		FitScrollPane fitScroll = new FitScrollPane(test, 2.0, 2.0);

		frame.setContentPane(fitScroll);

		frame.setVisible(true);
	} // showTestFrame

	/**
	 * Demo Scrollable with a fixed minimum size, fixed 10-pixel scroll steps and no viewport
	 * tracking of its own.
	 */
	public static class ScrollTestPanel extends JPanel implements Scrollable {

		public ScrollTestPanel() {
			super();
			setBackground(Color.PINK);
			setMinimumSize(new Dimension(200, 200));
		} // end constructor

		public Dimension getPreferredScrollableViewportSize() {
			return getMinimumSize();
		} // end getPreferredScrollableViewportSize

		public boolean getScrollableTracksViewportHeight() {
			return false;
		}

		public boolean getScrollableTracksViewportWidth() {
			return false;
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
				int direction) {
			return 10;
		} // end getScrollableUnitIncrement
		
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation,
				int direction) {
			return 10;
		} // end getScrollableBlockIncrement
		
	} // end inner class

	private class AutoscrollWrapper extends ScaledPanel implements Autoscroll {

		private final Autoscroll autoscrollable;

		AutoscrollWrapper(Component component) {
			super(component);
			autoscrollable = (Autoscroll)component;
		} // end constructor

		public void autoscroll(Point cursorLocn) {
			// Passes drag autoscroll requests and insets straight to the wrapped component.
			autoscrollable.autoscroll(cursorLocn);
		} // end autoscroll

		public Insets getAutoscrollInsets() {
			return autoscrollable.getAutoscrollInsets();
		} // end getAutoscrollInsets
		
	} // end inner class
	
	private class ScaledPanel extends JPanel implements Scrollable, LayoutManager {

		final Component component;
		final Scrollable scrollable;

		ScaledPanel(Component component) {
			super();
			this.component = component;
			this.scrollable = (Scrollable)component;
			setBackground(java.awt.Color.WHITE);
			setOpaque(true);
			// The panel lays out its single child itself through the LayoutManager methods below.
			setLayout(this);
			add(component);
		} // end constructor

		//////////////////////// SCROLLABLE INTERFACE /////////////////
		public Dimension getPreferredScrollableViewportSize() {
			// Sizes come from the enclosing pane's viewport, not from this panel; only the width
			// computation logs.
			int ww = fitLength(
					component.getMinimumSize().width,
					getViewport().getBounds().width,
					widthRatio, true);
			int hh = fitLength(
					component.getMinimumSize().height,
					getViewport().getBounds().height,
					heightRatio, false);
			return new Dimension(ww, hh);
		} // end getPreferredScrollableViewportSize

		/**
		 *  Uses the preferred scrollable viewport size as the preferred size.
		 */
		public Dimension getPreferredSize() {
			// The preferred size therefore depends on the current viewport and changes as the pane
			// is resized.
			return getPreferredScrollableViewportSize();
		} // end getPreferredSize

		/**
		 *  Limits the maximum size this panel will display to use to the scaling
		 *  factor times the minimum size.
		 */
		public Dimension getMaximumSize() {
			// For example, a minimum of 200×150 with ratios 2.0 and 1.5 gives 400×225.
			Dimension max = component.getMinimumSize();
			max.width = (int)(max.width*widthRatio);
			max.height = (int)(max.height*heightRatio);
			return max;
		} // end getMaximumSize

		public boolean getScrollableTracksViewportWidth() {
			// Width tracking decides whether a horizontal scrollbar is needed; the true flag logs
			// the values on each call.
			return tracksViewport(
					component.getMinimumSize().width,
					getViewport().getBounds().width,
					widthRatio, true);
		} // end getScrollableTracksViewportWidth

		public boolean getScrollableTracksViewportHeight() {
			return tracksViewport(
					component.getMinimumSize().height,
					getViewport().getBounds().height,
					heightRatio, false);
		} // end getScrollableTracksViewportHeight

		private int fitLength(int min, int available, double ratio, boolean log) {
			// The range runs from min up to ratio×min, truncated; with min 200 and ratio 2.0,
			// available 150 gives 200, 300 gives 300 and 500 gives 400.
			int max = (int)(ratio*min);
			int effective = min;

			if (min > available) {
				effective = min;
			} else if (max < available) {
				effective = max;
			} else {
				effective = available;
			}

			// When space is short the result stays min and, with log set, the four values are
			// logged.
			if (min > available) {
				effective = min;
				if (log) {
					HeadwayLogger.info("min      : " + min);
					HeadwayLogger.info("max      : " + max);
					HeadwayLogger.info("available: " + available);
					HeadwayLogger.info("effective: " + effective);
					HeadwayLogger.info();
				}
			}

			return effective;
		}

		private boolean tracksViewport(int min, int available, double ratio, boolean log) {
			int max = (int)(ratio*min);
			// With min 200 and ratio 2.0, available 150 gives false so the viewport scrolls, while
			// 300 gives true.
			int effective = fitLength(min, available, ratio, false);
			// Tracking stops when the extent comes out below min, or when the space available is
			// below min, so the component scrolls instead of being squeezed.
			boolean tracks = effective >= min && min <= available;
			if (log) {
				HeadwayLogger.info("min      : " + min);
				HeadwayLogger.info("max      : " + max);
				HeadwayLogger.info("available: " + available);
				HeadwayLogger.info("effective: " + effective);
				HeadwayLogger.info("tracks   : " + tracks);
				HeadwayLogger.info();
			}
			return tracks;
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
				int direction) {
			// Scroll step sizes come from the wrapped component.
			return scrollable.getScrollableUnitIncrement(visibleRect, orientation, direction);
		} // end getScrollableUnitIncrement

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation,
				int direction) {
			return scrollable.getScrollableBlockIncrement(visibleRect, orientation, direction);
		} // end getScrollableBlockIncrement

		////////////////////////////////////////////////////////////////////////////
		//////////////////// LAYOUT MANAGER PATTERN ///////////////////////////////
		public void addLayoutComponent(String name, Component comp) { }
		public void removeLayoutComponent(Component comp) {}

		public void layoutContainer(Container parent) {
			// This panel's own bounds are the space to fill.
			Rectangle parentBounds = getBounds();
			int ww = fitLength(
					component.getMinimumSize().width,
					parentBounds.width,
					widthRatio, false);
			int hh = fitLength(
					component.getMinimumSize().height,
					parentBounds.height,
					heightRatio, false);
			// When the fitted width fits, the component is centred: panel width 500, min 200 and
			// ratio 2.0 give width 400 at x 50; otherwise it keeps the panel's full width.
			if (ww <= parentBounds.width) {
				parentBounds.x = (parentBounds.width - ww)/2;
				parentBounds.width = ww;
			}
			if (hh <= parentBounds.height) {
				parentBounds.y = (parentBounds.height - hh)/2;
				parentBounds.height = hh;
			}
			component.setBounds(parentBounds);
		} // end layoutContainer

		public Dimension minimumLayoutSize(Container parent) {
			// Both layout sizes come from getPreferredSize, so they follow the viewport-based
			// preferred size.
			return getPreferredSize();
		} // end minimumLayoutSize

		public Dimension preferredLayoutSize(Container parent) {
			return getPreferredSize();
		} // end preferredLayoutSize

	} // end inner class

} // end class
