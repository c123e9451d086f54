package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.views.Item;
import com.miretra.util.Interval;
import com.miretra.widgets.SwingUtil;
import com.miretra.widgets.controller.ColorPalette;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class CollabChart extends JComponent {

	/**
	 * The color used for the highlighted bar-region of the chart
	 */
	private static final Color HIGHLIGHT_COLOR = ColorPalette.SELECTION_BACKGROUND;

	/**
	 * The color used for accented bar-regions of the chart
	 */
	private static final Color ACCENT_COLOR = ColorPalette.FAT_COLOURS[0];

	/**
	 * The current slice; gets displayed
	 */
	protected CollabSlice slice;

	/**
	 * Where to draw the bar; computed from the bounds of the component.
	 */
	protected Rectangle barArea;

	/**
	 * Where to draw each of the segments; computed from the {#barArea}
	 * rectangle
	 */
	protected Rectangle[] barBounds;

	/**
	 * A reasonable minimum for the bar-area
	 */
	private int minBarHeight = 5;

	/**
	 * The area of bar-area to fill
	 */
	private double fillRatio = 0.7;

	/**
	 * Whether to draw dashed lines above and below the bar area
	 */
	private boolean showDividers = false;

	private static final Stroke DOTTED_STROKE = dashStroke(1f, 1f);
	private static final Stroke DASHED_STROKE = dashStroke(1f, 3f);

	/**
	 * Creates an empty-looking (null-slice) chart
	 */
	public CollabChart() {
		// Takes the default panel background from a temporary JPanel.
		setBackground(new JPanel().getBackground());
		setPreferredSize(new Dimension(10, 200));
		setMinimumSize(new Dimension(5, 10));
		setBorder(SwingUtil.defaultBorder());
		// Without this registration getToolTipText is never consulted.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public void setSlice(CollabSlice slice) {
		this.slice = slice;
		repaint();
	}

	public CollabSlice getSlice() {
		return slice;
	}

	/**
	 * Either a {@link Item} or a {@link CollabSet} (Suppliers/Consumers)
	 * depending on where (relative to the chart) the point is.
	 * 
	 */
	public Object hitTest(int x, int y) {
		// barBounds is null until a paint with a slice. The catch turns that case into a miss.
		if (slice != null) {
			try {
				int px = x - getInsets().left;
				int py = y - getInsets().top;

				// see if it's over a bar-segment
				for (int i = 0; i < barBounds.length; i++) {
					if (barBounds[i].contains(px, py)) {
						return itemForSegment(i);
					}
				}
			} catch (Exception e) {
				// ignore
			}
		}
		return null;
	}

	/**
	 * Given a segment determine the respective collab-set. 0..1 are
	 * consumers; 2 is the item; 3..4 are suppliers
	 */
	private Object itemForSegment(int segment) {
		if (slice != null) {
			switch (segment) {
			case 0:
				return slice.getSet(CollabSet.CONSUMERS_CLOSURE);
			case 1:
				return slice.getSet(CollabSet.CONSUMERS);
			case 2:
				return slice.getItem();
			case 3:
				return slice.getSet(CollabSet.SUPPLIERS);
			case 4:
				return slice.getSet(CollabSet.SUPPLIERS_CLOSURE);
			}
		}
		return null;
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		// background
		g2.setPaint(getBackground());

		Insets in = super.getInsets();
		Rectangle bgBounds = new Rectangle(in.left, in.top, getWidth() - in.left
				- in.right, getHeight() - in.top - in.bottom);
		g2.fill(bgBounds);

		// see if we should paint the bar too
		layoutBar(bgBounds);
		barArea = bgBounds;
		if (slice != null) {
			Stroke oldStroke = g2.getStroke();

			// Segments are recomputed on every paint and kept in barBounds for hit testing and for
			// the icon strip.
			Rectangle[] regions = computeSegments(bgBounds);
			barBounds = regions;

			// fill all 5 bits of the bar
			for (int i = 0; i < regions.length; i++) {
				g2.setPaint(segmentPaint(regions[i], i));
				g2.fill(regions[i]);
			}

			// draw dividers between direct and closure segments
			g2.setPaint(Color.BLACK);
			g2.setStroke(DOTTED_STROKE);
			// Dotted lines mark the boundary between direct and closure segments: the top of
			// segment 1 and the top of segment 4. Each is drawn only when its direct segment is
			// non-empty.
			if (regions[1].height > 0) {
				Rectangle r = new Rectangle(regions[1]);
				g2.drawLine(r.x, r.y, r.x + r.width, r.y);
			}
			if (regions[3].height > 0) {
				Rectangle r = new Rectangle(regions[4]);
				g2.drawLine(r.x, r.y, r.x + r.width, r.y);
			}

			if (showDividers) {

				g2.setStroke(DASHED_STROKE);

				// draw dotted line around top of bar area
				g2.drawLine(bgBounds.x, bgBounds.y - 1, bgBounds.x
						+ bgBounds.width, bgBounds.y - 1);
				// and below it
				g2.drawLine(bgBounds.x, bgBounds.y + bgBounds.height + 1,
						bgBounds.x + bgBounds.width, bgBounds.y
								+ bgBounds.height + 1);
			}

			g2.setStroke(oldStroke);
		}
	}

	/**
	 * Called on each paint to give subclasses a place to lay-out the
	 * painting region before segments are computed (e.g. to pack to the right
	 * or center)
	 */
	protected void layoutBar(Rectangle bounds) {
		// Keeps fillRatio of the height, centred vertically. Example: a height of 200 gives a bar
		// of 140 starting at 30.
		int height = bounds.height;
		bounds.height = (int) (height * fillRatio);
		bounds.y = (int) (height * ((1 - fillRatio) / 2));
	}

	/**
	 * Computes the bar-pieces for the given bounds
	 */
	private Rectangle[] computeSegments(Rectangle bounds) {
		if (slice == null) {
			return null;
		}

		Rectangle[] arr = new Rectangle[5];
		// take item as it is (constrained to minBarHeight (arbitrary)
		Interval spaceLine = slice.getLayout();
		arr[2] = new Rectangle(bounds.x, bounds.y
				+ ((int) (spaceLine.start * bounds.height)), bounds.width,
				(int) (spaceLine.length() * bounds.height));
		if ((spaceLine.length() > 0) && arr[2].height < minBarHeight) {
			arr[2].height = minBarHeight;
		}

		// compute bar equivalent regions proportional to the share
		// of each set
		arr[1] = segmentBounds(slice.getSet(CollabSet.CONSUMERS),
				bounds, arr[2]);
		arr[0] = segmentBounds(slice
				.getSet(CollabSet.CONSUMERS_CLOSURE), bounds, arr[1]);

		arr[3] = segmentBounds(slice.getSet(CollabSet.SUPPLIERS),
				bounds, arr[2]);
		arr[4] = segmentBounds(slice.getSet(CollabSet.SUPPLIERS_CLOSURE), bounds, arr[3]);

		return arr;
	}

	/**
	 * Works out where a set should be drawn as an offset rectangle relative to
	 * the item region
	 */
	private Rectangle segmentBounds(CollabSet set, Rectangle parentBounds,
			Rectangle item) {
		Rectangle r = new Rectangle(item);
		double setShare = set.getShare();
		// Example: a share of 0.02 of 140 gives 2, which is raised to minBarHeight 5. An empty set
		// keeps height 0.
		r.height = (int) (parentBounds.height * setShare);
		if (setShare > 0 && r.height < minBarHeight) {
			r.height = minBarHeight;
		}
		// Suppliers extend below the reference rectangle and consumers above it.
		if (set.isSuppliers()) {
			r.y = item.y + item.height;
		} else {
			r.y = item.y - r.height;
		}
		return r;
	}

	/**
	 * Determines which which color/paint to use for the segments bar-pieces
	 */
	protected Paint segmentPaint(Rectangle segment, int which) {
		// Closure segments fade from the accent colour next to their direct segment to the
		// background at the far end.
		int x = segment.x + (segment.width / 2);
		switch (which) {
		case 0:
			return new GradientPaint(x, segment.y + segment.height, ACCENT_COLOR,
					x, segment.y, getBackground());
		case 1:
			return ACCENT_COLOR;
		case 2:
			return HIGHLIGHT_COLOR;
		case 3:
			return ACCENT_COLOR;
		case 4:
			return new GradientPaint(x, segment.y, ACCENT_COLOR, x, segment.y
					+ segment.height, getBackground());
		}
		// Only indices 0..4 are valid.
		throw new IllegalStateException();
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Object obj = hitTest(event.getX(), event.getY());
		if (obj == null) {
			return null;
		}
		// Sets report their unique share, which subtracts half of the matching intersection.
		StringBuffer buf = new StringBuffer();
		buf.append("The item '");
		buf.append(slice.getItem().getName(false));
		buf.append("' ");
		double ratio;
		if (obj instanceof Item) {
			buf.append("constitutes");
			ratio = ((Item) obj).getWeightRatio();
		} else {
			CollabSet set = (CollabSet) obj;
			ratio = set.getUniqueShare();
			if (set.isSuppliers()) {
				if (set.isDirect()) {
					buf.append("directly uses");
				} else {
					buf.append("indirectly uses");
				}
			} else {
				if (set.isDirect()) {
					buf.append("is directly used by");
				} else {
					buf.append("is indirectly used by");
				}
			}
		}
		buf.append(" approx ");
		// The ratio is a fraction. Example: 0.15 formats as 15% in the default locale.
		buf.append(NumberFormat.getPercentInstance().format(ratio));
		buf.append(" of the code-base");
		return buf.toString();
	}

	private static Stroke dashStroke(float dash, float spa) {
		return createStroke(new float[] { dash, spa });
	}

	/**
	 * Width 1 with square caps. The dash pattern alternates on and off lengths: 1,3 draws one unit
	 * and then skips three.
	 */
	private static Stroke createStroke(float[] dash) {
		return new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_ROUND, 0.0f, dash, 0.0f);
	}

}
