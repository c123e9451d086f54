package com.miretra.widgets.layering.actions;

import com.miretra.widgets.layering.ElementHandle;
import com.miretra.widgets.layering.LayeringConfig;
import com.miretra.widgets.layering.geometry.LineIntersections;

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

/**
 * <p>Base class for connector paths: two quadratic curve halves ending in an arrow head.</p>
 */
public abstract class ConnectorPath extends PPath implements ElementHandle {

	protected final LayeringConfig host;

	protected Shape[] segments = null;

	protected Shape arrowHead = null;

	static Color GREEN = new Color(56, 150, 9);

	static Color highlightColor = Color.RED;

	static Color baseColor = Color.DARK_GRAY;
	
	static Color dimColor = new Color(160,160,160);

	/**
	 * Index 0 is solid, index 1 dashed (2 on, 4 off); both twins point at the solid stroke.
	 */
	static Stroke[] widestStrokes = createStrokes(3.8f, 2, 4);

	static Stroke[] wideStrokes = createStrokes(3.2f, 2, 4);

	static Stroke[] mediumStrokes = createStrokes(2.6f, 2, 4);

	static Stroke[] narrowStrokes = createStrokes(1.4f, 2, 4);

	static Stroke thinStroke = new BasicStroke(0.5f);

	public ConnectorPath(LayeringConfig host) {

		this.host = host;

	}

	/**
	 * Does nothing when hidden. Stroke and paint are saved before drawDecoration changes them and
	 * restored at the end, so later nodes drawn on the same graphics are unaffected.
	 */
	@Override
	public void paint(PPaintContext paintContext) {

		if(isHidden()) return;
		
		Graphics2D g = paintContext.getGraphics();

		Stroke saveStroke = paintContext.getGraphics().getStroke();

		Paint savePaint = paintContext.getGraphics().getPaint();

		drawDecoration(g, isHighQuality(paintContext));

		g.draw(getPathReference());

		// A dashed stroke swaps to its solid twin so the arrow head is never drawn dashed; other
		// strokes are used as set.
		if (g.getStroke() instanceof DashedStroke)
			g.setStroke(((DashedStroke) g.getStroke()).twin);

		g.draw(arrowHead);

		if (isFilled())
			g.fill(arrowHead);

		paintContext.getGraphics().setStroke(saveStroke);

		paintContext.getGraphics().setPaint(savePaint);

	}

	protected boolean isHighQuality(PPaintContext paintContext) {
		return paintContext.getRenderQuality() == PPaintContext.HIGH_QUALITY_RENDERING;
	}

	protected boolean isFilled() {
		return false;
	}

	protected boolean isHidden() {
		return false;
	}
	
	protected Rectangle getSourceBounds() {
		return null;
	}
	
	protected Rectangle getTargetBounds() {
	
		return null; 
		
	}
	
	protected boolean hasBounds() {
		
		if(getSourceBounds()==null||getTargetBounds()==null) return false;
		
		return true; 
	}
	
	/**
	 * Without both bounds the old path stays. If no segments come back the path is left empty.
	 */
	public void updatePath() {

		if(!hasBounds()) return;
		
		segments = computeSegments(getSourceBounds(),getTargetBounds(), false);

		getPathReference().reset();

		// Indices 0 and 1 are the curve halves, index 2 the arrow head, as built by buildArrow.
		if (segments != null && segments.length==3) {

			append(segments[0],false);

			append(segments[1],false);

			arrowHead = segments[2];

		}

	}

	public Object getSelf() {

		return this;
	}

	/**
	 * Computes the two curve halves and the arrow head between the given bounds.
	 */
	private Shape[] computeSegments(Rectangle srcEle, Rectangle tgtEle, boolean orphan) {

		try {
			Line2D.Double guideLine = new Line2D.Double();

			// Create guide-line which defines orientation

			guideLine.setLine(srcEle.getCenterX(),
					srcEle.getCenterY(), tgtEle.getCenterX(),
					tgtEle.getCenterY());

			// Scarf out intersection points again

			PathIterator piSrcEle = srcEle.getPathIterator(null);

			PathIterator piTgtEle = tgtEle.getPathIterator(null);

			Point p1 = LineIntersections.intersectPath(guideLine,
					piSrcEle);

			Point p2 = LineIntersections.intersectPath(guideLine,
					piTgtEle);

			// Either centre-to-centre line missing a rectangle outline gives no connector.
			if (p1 == null || p2 == null) {
				return null;
			}

			clampToBounds(p1, p2, srcEle, tgtEle);

			float tgtWidth = p2.x - p1.x;

			float tgtHeight = p1.y - p2.y;

			// Format difference coordinates

			int dx = p1.x - p2.x;

			int dy = p1.y - p2.y;

			// Coinciding points give no connector.
			if (dx == 0 && dy == 0)
				return null;

			// Control point of the curve

			float ctrlX;

			float ctrlY;

			// If source and target lie on a common vertical axis, place
			// the control point to the left or right of the guide line

			if (dx == 0 && !orphan) {

				// Offset is 40% of the distance between the two points

				int base = Math.abs(dy);

				// Integer maths: dy = -100 gives base 100, bite 40, ctrlX = p1.x - 20, ctrlY = min
				// y + 50.
				int bite = (base * 40) / 100;

				if (dy < 0) {
					ctrlX = (p1.x - bite / 2);
				} else {
					ctrlX = (p1.x + bite / 2);
				}

				// place control point y coord halfway between p1 and p2

				ctrlY = Math.min(p1.y, p2.y) + base / 2;

			}
			// Else in the case of source and target lying on a common
			// horizontal axis, set the control point midway between them,
			// slightly offset to avoid the line sitting on the guide-line

			else if (dy == 0 && !orphan) {

				int base = Math.abs(dx);

				// bite / 8 is a quarter of |dx|: dx = 80 gives bite 160 and ctrlY = p1.y + 20.
				int bite = (base * 200) / 100;

				ctrlX = Math.min(p1.x, p2.x) + base / 2;

				if (dx < 0) {
					ctrlY = (p1.y - bite / 8);
				} else {
					ctrlY = (p1.y + bite / 8);
				}

			} else {

				// Otherwise offset the control point by 1/4 of the distance
				// along each axis

				// x-intersection point

				if (dx < 0) {
					// In both branches ctrlX lies a quarter of the way from p1.x towards p2.x, and
					// ctrlY a quarter of the way from p2.y towards p1.y. p1 = (0,0), p2 = (100,40)
					// gives dx = -100, dy = -40, control (25,30).
					ctrlX = Math.min(p1.x, p2.x) + (Math.abs(dx) / 4);
				} else {
					ctrlX = Math.max(p1.x, p2.x) - (Math.abs(dx) / 4);
				}

				// y-intersection point

				if (dy > 0) {
					if (dx < 0) {
						ctrlY = Math.min(p1.y, p2.y) + (Math.abs(dy) / 4);
					} else {
						ctrlY = Math.min(p1.y, p2.y) + (Math.abs(dy) / 4);

					}

				} else {
					ctrlY = Math.max(p1.y, p2.y) - (Math.abs(dy) / 4);

				}

			}

			return buildArrow(p1, p2, ctrlX, ctrlY);

		} catch (Exception e) {
			// Any failure, including null bounds, reaches the caller unchecked.
			throw new RuntimeException(e);
		}

	}

	/**
	 * <p>
	 * Clamp the intersection points to lie just inside the bounds of their
	 * rectangles.
	 */
	private void clampToBounds(Point src, Point tgt, Rectangle srcRect,
			Rectangle tgtRect) {

		// Points on or past an edge move 3 px inside it. With x = 10 and width 50, 10 becomes 13
		// and 60 becomes 57. The Points are changed in place.
		int cursz = 3;

		if (src.x <= srcRect.x) {
			src.x = srcRect.x + cursz;
		} else if (src.x >= srcRect.x + srcRect.width) {
			src.x = srcRect.x + srcRect.width - cursz;
		}

		if (src.y <= srcRect.y) {
			src.y = srcRect.y + cursz;
		} else if (src.y >= srcRect.y + srcRect.height) {
			src.y = srcRect.y + srcRect.height - cursz;
		}

		if (tgt.x <= tgtRect.x) {
			tgt.x = tgtRect.x + cursz;
		} else if (tgt.x >= tgtRect.x + tgtRect.width) {
			tgt.x = tgtRect.x + tgtRect.width - cursz;
		}

		if (tgt.y <= tgtRect.y) {
			tgt.y = tgtRect.y + cursz;
		} else if (tgt.y >= tgtRect.y + tgtRect.height) {
			tgt.y = tgtRect.y + tgtRect.height - cursz;
		}

	}

	private Shape[] buildArrow(Point p1, Point p2, float ctrlX, float ctrlY) {

		// With this length each barb is 7 px long at 45 degrees to the shaft.
		float base = (float) (7 / Math.sqrt(2));

		float dx = p2.x - ctrlX;

		float dy = p2.y - ctrlY;

		float theta = (float) Math.sqrt((dx * dx) + (dy * dy));
 
		// Unit vector from the control point to p2, the direction of the curve at its end.
		float ux = (dx / theta);

		float uy = (dy / theta);

		Point2D.Double pt1 = new Point2D.Double();

		pt1.setLocation(p1.x, p1.y);

		Point2D.Double pt2 = new Point2D.Double();

		pt2.setLocation(ctrlX, ctrlY);

		Point2D.Double pt3 = new Point2D.Double();

		pt3.setLocation(p2.x, p2.y);

		Point2D.Double pt4 = new Point2D.Double();

		// pt4, pt5 and pt6 split the quadratic at t = 0.5, so the two halves together trace the
		// single curve from p1 to p2.
		pt4.setLocation((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);

		Point2D.Double pt5 = new Point2D.Double();

		pt5.setLocation((pt2.x + pt3.x) / 2, (pt2.y + pt3.y) / 2);

		Point2D.Double pt6 = new Point2D.Double();

		pt6.setLocation((pt4.x + pt5.x) / 2, (pt4.y + pt5.y) / 2);

		QuadCurve2D.Double curve1 = new QuadCurve2D.Double();

		curve1.setCurve(pt1, pt4, pt6);

		QuadCurve2D.Double curve2 = new QuadCurve2D.Double();

		curve2.setCurve(pt6, pt5, pt3);

		GeneralPath trunk = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

		// Arrow 'first' side
		trunk.moveTo(p2.x, p2.y);
		// Each barb steps back along the direction and sideways by the same amount.
		trunk.lineTo(p2.x + (base * (uy - ux)), p2.y - (base * (ux + uy)));

		// Arrow 'second' side
		trunk.moveTo(p2.x, p2.y);
		trunk.lineTo(p2.x - (base * (uy + ux)), p2.y + (base * (ux - uy)));

		// Close the arrow head when it is filled
		if(isFilled()) trunk.lineTo(p2.x + (base * (uy - ux)), p2.y - (base * (ux + uy)));

		return new Shape[] { curve1, curve2, trunk };

	}

	/**
	 * <p>
	 * Prepares the graphics before the path is drawn.
	 */
	protected abstract void drawDecoration(Graphics2D g, boolean highQuality);

	protected static Stroke[] createStrokes(float size, float dashLen, float gapLen) {

		DashedStroke[] strokes = new DashedStroke[2];

		strokes[0] = createStroke(size, null);

		strokes[1] = createDashStroke(size, dashLen, gapLen);

		// The solid stroke is its own twin, so swapping in paint is harmless.
		strokes[0].twin = strokes[0];

		strokes[1].twin = strokes[0];

		return strokes;

	}

	protected static DashedStroke createDashStroke(float size, float dashLen, float gapLen) {

		DashedStroke stroke = createStroke(size, new float[] {
				dashLen, gapLen});

		return stroke;

	}

	protected static DashedStroke createStroke(float size, float[] dashes) {

		DashedStroke stroke = new DashedStroke(size, dashes);

		return stroke;

	}

	protected static class DashedStroke extends BasicStroke {

		Stroke twin;

		DashedStroke(float size, float[] dashes) {

			// Null dashes give a solid line.
			super(size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0.0f,
					dashes, 0.0f);

		}
		

	}

}
