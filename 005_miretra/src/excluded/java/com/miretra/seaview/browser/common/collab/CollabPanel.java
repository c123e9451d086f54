/*
 * Puts a CollabChart in the centre and an icon strip on its left. The strip marks where the
 * selected CollabMode's segment sits on the chart's bar. The strip reads the chart's slice and
 * barBounds fields, which the chart sets only while painting. For that reason the chart subclass
 * asks the strip to repaint after every chart paint, so the icon follows the freshly laid-out
 * segments.
 */
package com.miretra.seaview.browser.common.collab;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.icons.IndicatorIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CollabPanel extends JPanel {

	/**
	 * The chart itself
	 */
	public final CollabChart chart;

	/**
	 * A side-panel with an iconic indicator for the selected {@link CollabMode}
	 */
	private final IconStrip strip;

	/**
	 * The selected mode
	 */
	private CollabMode mode = null;

	public CollabPanel() {
		super();
		strip = new IconStrip();
		// The strip must exist first, because the chart keeps it to repaint.
		chart = new RepaintingChart(strip);
		setLayout(new BorderLayout());
		add(chart, BorderLayout.CENTER);
		add(strip, BorderLayout.WEST);
	}

	/**
	 * Until a mode is set it stays null, and the strip draws no icon.
	 */
	public void setMode(CollabMode mode) {
		if (mode == null) {
			throw new IllegalArgumentException("Illegal mode " + mode);
		}
		this.mode = mode;
		repaint();
	}

	public CollabMode getMode() {
		return mode;
	}

	/**
	 * The index follows the chart's segment order: 0 consumers closure, 1 consumers, 2 item, 3
	 * suppliers, 4 suppliers closure. Any other mode falls back to the item segment. The result is
	 * null while the chart has no slice or has not yet painted one.
	 */
	Rectangle modeBounds() {
		Rectangle bounds = null;
		if ((chart.slice != null) && (chart.barBounds != null)) {
			if (mode == CollabMode.CONSUMERS_CLOSURE) {
				bounds = chart.barBounds[0];
			} else if (mode == CollabMode.CONSUMERS) {
				bounds = chart.barBounds[1];
			} else if (mode == CollabMode.SUPPLIERS) {
				bounds = chart.barBounds[3];
			} else if (mode == CollabMode.SUPPLIERS_CLOSURE) {
				bounds = chart.barBounds[4];
			} else {
				bounds = chart.barBounds[2];
			}
		}
		return bounds;
	}

	private class IconStrip extends JComponent {

		private final IndicatorIcon icon;

		IconStrip() {
			super();
			icon = new IndicatorIcon(11, 9, 18);
			setBackground(Color.WHITE);
			setPreferredSize(new Dimension(10, 200));
		}

		@Override
		public void paintComponent(Graphics g) {

			Insets in = super.getInsets();
			Rectangle bgBounds = new Rectangle(in.left, in.top, getWidth()
					- in.left - in.right, getHeight() - in.top - in.bottom);

			// background
			Graphics2D g2 = (Graphics2D) g;
			g2.setPaint(getBackground());
			g2.fill(bgBounds);

			try {
				if ((mode != null) && (chart != null)) {
					Rectangle bar = modeBounds();
					if (bar != null) {
						// A zero-height segment means an empty set, so the icon is drawn grey.
						if (bar.height == 0) {
							setForeground(Color.LIGHT_GRAY);
						} else {
							setForeground(Color.BLACK);
						}
						int x = 0;
						// This centres the icon on the segment: for bar.y 40, height 20 and an
						// icon 10 high, y is 40 + 10 - 5 = 45.
						int y = bar.y + bar.height / 2 - icon.getIconHeight()
								/ 2;

						icon.paintIcon(this, g, x, y);
					}
				}
			} catch (Exception ex) {
				// A failure is logged rather than thrown out of the paint.
				HeadwayLogger.logStackTrace(ex);
			}

		}

	};

	/*
	 * A derived class so we can paint the strip after the chart
	 */
	static private class RepaintingChart extends CollabChart {

		final IconStrip strip;

		RepaintingChart(IconStrip strip) {
			this.strip = strip;
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (strip != null) {
				// The strip repaints after super.paintComponent, since only then are barBounds
				// current.
				strip.repaint();
			}
		}
	}

}
