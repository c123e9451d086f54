package com.miretra.widgets.layering.actions;

import com.miretra.widgets.layering.EdgeView;
import com.miretra.widgets.layering.LayeringOptions;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import javax.swing.ImageIcon;

import com.miretra.widgets.layering.geom.LineIntersect;

/**
 * Base for the curved lines drawn between two boxes of the layering diagram: two quadratic curve
 * halves from the start box to the end box, ending in an arrow head. Subclasses give the two boxes
 * and set stroke and colour in applyStyle.
 */
public abstract class OutlineNode extends PPath implements EdgeView {

	protected final LayeringOptions options;

	protected Shape[] segments = null;

	protected Shape arrowHead = null;

	/**
	 * Where the two curve halves meet; the icon, if any, is centred on it.
	 */
	protected Point2D midPoint = null;

	static Color allowedColor = new Color(56, 150, 9);

	static Color disallowedColor = Color.RED;

	static Color syntheticViolationColor = Color.DARK_GRAY;

	static Color syntheticDependencyColor = new Color(160, 160, 160);

	/**
	 * Index 0 is solid, index 1 dashed (2 on, 4 off); both twins point at the solid stroke.
	 */
	static Stroke[] highlightedStrokes = createStrokes(3.8f, 2, 4);

	static Stroke[] selectedStrokes = createStrokes(3.2f, 2, 4);

	static Stroke[] defaultStrokes = createStrokes(2.6f, 2, 4);

	static Stroke[] syntheticStrokes = createStrokes(1.4f, 2, 4);

	static Stroke[] unselectedStrokes = createStrokes(0.5f, 2, 4);

	public OutlineNode(LayeringOptions options) {

		this.options = options;

	}

	/**
	 * Does nothing when not selectable. Stroke and paint are saved before applyStyle changes them
	 * and restored at the end, so later nodes drawn on the same graphics are unaffected.
	 */
	@Override
	public void paint(PPaintContext paintContext) {

		// arrowHead stays null until a refresh has produced segments, so nothing is drawn before
		// that.
		if (!isSelectable() || arrowHead == null)
			return;

		Graphics2D g = paintContext.getGraphics();

		Stroke saveStroke = g.getStroke();

		Paint savePaint = g.getPaint();

		// Decided once, so the style and the icon follow the same rendering quality.
		boolean full = shouldPaint(paintContext);

		applyStyle(g, full);

		g.draw(getPathReference());

		// A dashed stroke swaps to its solid twin so the arrow head is never drawn dashed.
		if (g.getStroke() instanceof DashedStroke)
			g.setStroke(((DashedStroke) g.getStroke()).twin);

		g.draw(arrowHead);

		// The head outline is already drawn; filling adds its inside, which is closed only when
		// showArrow is true.
		if (showArrow())
			g.fill(arrowHead);

		// The icon is drawn only in full rendering, centred where the two halves meet.
		if (full && midPoint != null) {
			ImageIcon icon = getIcon();
			if (icon != null)
				g.drawImage(icon.getImage(), (int) midPoint.getX() - icon.getIconWidth() / 2,
						(int) midPoint.getY() - icon.getIconHeight() / 2, null);
		}

		g.setStroke(saveStroke);

		g.setPaint(savePaint);

	}

	/**
	 * True when the line is drawn in full: at high rendering quality.
	 */
	protected boolean shouldPaint(PPaintContext paintContext) {
		return paintContext.getRenderQuality() == PPaintContext.HIGH_QUALITY_RENDERING;
	}

	/**
	 * Sets the stroke and colour of the line; full is false while rendering at low quality.
	 */
	protected void applyStyle(Graphics2D g, boolean full) {
		g.setPaint(Color.BLACK);
		g.setStroke(full ? defaultStrokes[0] : unselectedStrokes[0]);
	}

	/**
	 * True if the arrow head is filled.
	 */
	protected boolean showArrow() {
		return false;
	}

	protected boolean isSelectable() {
		return true;
	}

	/**
	 * The icon drawn at the middle of the line; none by default.
	 */
	protected ImageIcon getIcon() {
		return null;
	}

	protected Rectangle getSourceBounds() {
		return null;
	}

	protected Rectangle getTargetBounds() {
		return null;
	}

	protected boolean hasEndpoints() {

		if (getSourceBounds() == null || getTargetBounds() == null)
			return false;

		return true;
	}

	/**
	 * Without both bounds the old path stays. If no segments come back the path is left empty.
	 */
	@Override
	public void refresh() {

		if (!hasEndpoints())
			return;

		segments = computeSegments(getSourceBounds(), getTargetBounds());

		// Reset even when computeSegments returns null.
		getPathReference().reset();

		// Indices 0 and 1 are the curve halves, index 2 the arrow head, as built by buildArrow.
		if (segments != null && segments.length == 3) {

			append(segments[0], false);

			append(segments[1], false);

			arrowHead = segments[2];

			// The end of the first half is pt6, the point of the whole curve at t = 0.5.
			midPoint = ((QuadCurve2D) segments[0]).getP2();

		}

	}

	@Override
	public Object getNode() {
		return this;
	}

	@Override
	public Rectangle getEdgeBounds() {
		return getBounds().getBounds();
	}

	/**
	 * Computes the two curve halves and the arrow head between the given bounds.
	 */
	private Shape[] computeSegments(Rectangle srcEle, Rectangle tgtEle) {

		// Any exception, checked or not, is passed on wrapped in a RuntimeException.
		try {
			// The guide line from centre to centre defines the orientation.
			Line2D.Double guideLine = new Line2D.Double();

			guideLine.setLine(srcEle.getCenterX(), srcEle.getCenterY(), tgtEle.getCenterX(), tgtEle.getCenterY());

			PathIterator piSrcEle = srcEle.getPathIterator(null);

			PathIterator piTgtEle = tgtEle.getPathIterator(null);

			// p1 is where the centre-to-centre line leaves the source outline, p2 where it enters
			// the target outline.
			Point p1 = LineIntersect.pathIntersection(guideLine, piSrcEle);

			Point p2 = LineIntersect.pathIntersection(guideLine, piTgtEle);

			// Either centre-to-centre line missing a rectangle outline gives no line.
			if (p1 == null || p2 == null) {
				return null;
			}

			clampToBounds(p1, p2, srcEle, tgtEle);

			// Signs are start minus end, so dx < 0 means the end lies to the right.
			int dx = p1.x - p2.x;

			int dy = p1.y - p2.y;

			// Coinciding points give no line.
			if (dx == 0 && dy == 0)
				return null;

			float ctrlX;

			float ctrlY;

			if (dx == 0) {

				// On a common vertical axis the control point goes to the side, 20% of the
				// distance off the guide line, halfway down.
				int base = Math.abs(dy);

				// Example: p1 (50,100) and p2 (50,200) give dy -100, offset 40, and control point
				// (30,150).
				int offset = (base * 40) / 100;

				if (dy < 0) {
					ctrlX = (p1.x - offset / 2);
				} else {
					ctrlX = (p1.x + offset / 2);
				}

				ctrlY = Math.min(p1.y, p2.y) + base / 2;

			} else if (dy == 0) {

				// On a common horizontal axis the control point sits midway, a quarter of the
				// distance off the guide line.
				int base = Math.abs(dx);

				// Example: p1 (0,50) and p2 (200,50) give dx -200, offset 400, and control point
				// (100,0).
				int offset = (base * 200) / 100;

				ctrlX = Math.min(p1.x, p2.x) + base / 2;

				if (dx < 0) {
					ctrlY = (p1.y - offset / 8);
				} else {
					ctrlY = (p1.y + offset / 8);
				}

			} else {

				// Otherwise the control point is a quarter of the distance along each axis.
				if (dx < 0) {
					// Example: p1 (0,0) and p2 (100,80) give control point (25,60).
					ctrlX = Math.min(p1.x, p2.x) + (Math.abs(dx) / 4);
				} else {
					ctrlX = Math.max(p1.x, p2.x) - (Math.abs(dx) / 4);
				}

				if (dy > 0) {
					ctrlY = Math.min(p1.y, p2.y) + (Math.abs(dy) / 4);
				} else {
					ctrlY = Math.max(p1.y, p2.y) - (Math.abs(dy) / 4);
				}

			}

			return buildArrow(p1, p2, ctrlX, ctrlY);

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Points on or past an edge of their rectangle move 3 px inside it, in place.
	 */
	private void clampToBounds(Point src, Point tgt, Rectangle srcRect, Rectangle tgtRect) {

		int inset = 3;

		// Example: for a rectangle with x 10 and width 100, x 10 becomes 13 and x 110 becomes 107.
		if (src.x <= srcRect.x) {
			src.x = srcRect.x + inset;
		} else if (src.x >= srcRect.x + srcRect.width) {
			src.x = srcRect.x + srcRect.width - inset;
		}

		if (src.y <= srcRect.y) {
			src.y = srcRect.y + inset;
		} else if (src.y >= srcRect.y + srcRect.height) {
			src.y = srcRect.y + srcRect.height - inset;
		}

		if (tgt.x <= tgtRect.x) {
			tgt.x = tgtRect.x + inset;
		} else if (tgt.x >= tgtRect.x + tgtRect.width) {
			tgt.x = tgtRect.x + tgtRect.width - inset;
		}

		if (tgt.y <= tgtRect.y) {
			tgt.y = tgtRect.y + inset;
		} else if (tgt.y >= tgtRect.y + tgtRect.height) {
			tgt.y = tgtRect.y + tgtRect.height - inset;
		}

	}

	private Shape[] buildArrow(Point p1, Point p2, float ctrlX, float ctrlY) {

		// Each barb is 7 px long at 45 degrees to the end of the curve.
		float base = (float) (7 / Math.sqrt(2));

		float dx = p2.x - ctrlX;

		float dy = p2.y - ctrlY;

		float length = (float) Math.sqrt((dx * dx) + (dy * dy));

		// Unit direction of the last stretch of the curve, from the control point to the tip.
		float ux = (dx / length);

		float uy = (dy / length);

		Point2D.Double pt1 = new Point2D.Double(p1.x, p1.y);

		Point2D.Double pt2 = new Point2D.Double(ctrlX, ctrlY);

		Point2D.Double pt3 = new Point2D.Double(p2.x, p2.y);

		// pt4, pt5 and pt6 split the quadratic at t = 0.5, so the two halves trace one curve.
		Point2D.Double pt4 = new Point2D.Double((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);

		Point2D.Double pt5 = new Point2D.Double((pt2.x + pt3.x) / 2, (pt2.y + pt3.y) / 2);

		Point2D.Double pt6 = new Point2D.Double((pt4.x + pt5.x) / 2, (pt4.y + pt5.y) / 2);

		QuadCurve2D.Double curve1 = new QuadCurve2D.Double();

		curve1.setCurve(pt1, pt4, pt6);

		QuadCurve2D.Double curve2 = new QuadCurve2D.Double();

		curve2.setCurve(pt6, pt5, pt3);

		GeneralPath head = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

		head.moveTo(p2.x, p2.y);
		// Each barb adds the backward direction (-ux, -uy) and one of the two perpendiculars, each
		// scaled by base, so both barbs point back from the tip.
		head.lineTo(p2.x + (base * (uy - ux)), p2.y - (base * (ux + uy)));

		head.moveTo(p2.x, p2.y);
		head.lineTo(p2.x - (base * (uy + ux)), p2.y + (base * (ux - uy)));

		// A filled head is closed.
		if (showArrow())
			head.lineTo(p2.x + (base * (uy - ux)), p2.y - (base * (ux + uy)));

		return new Shape[] { curve1, curve2, head };

	}

	protected static Stroke[] createStrokes(float size, float dashLen, float gapLen) {

		// Dashes are dashLen on and gapLen off, in user space units.
		DashedStroke[] strokes = new DashedStroke[2];

		strokes[0] = new DashedStroke(size, null);

		strokes[1] = new DashedStroke(size, new float[] { dashLen, gapLen });

		// The solid stroke is its own twin, so swapping in paint is harmless.
		strokes[0].twin = strokes[0];

		// The dashed stroke has the same width as its solid twin, so the arrow head matches the
		// line.
		strokes[1].twin = strokes[0];

		return strokes;

	}

	protected static class DashedStroke extends BasicStroke {

		Stroke twin;

		DashedStroke(float size, float[] dashes) {

			// Null dashes give a solid line.
			super(size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0.0f, dashes, 0.0f);

		}

	}

}
