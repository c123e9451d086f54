/*
 * Draws one graph edge as a polyline with optional arrowheads and a child label node. The label is
 * an icon label or, failing that, the edge weight as text. layoutPath sets the geometry and the
 * arrow polygons. applyState picks the colour and highlight from the edge's state bits and the
 * feedback options. paint draws the line and arrows with strokes from the shared StrokeProvider.
 * The inherited path, stroke and paint setters all throw, so the look changes only through these
 * three methods.
 */
package com.miretra.widgets.piccolo;

import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.partition.BitState;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.util.ArrowShape;
import com.miretra.widgets.diagram.DiagramColors;
import com.miretra.widgets.birdseye.StrokeProvider;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.icons.TagIcons;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class EdgeNode extends EdgeUiNode implements com.miretra.widgets.explorer.canvas.GraphEdge {

	protected final ViewEdge edge;

	@Override
	public final ViewElement getModel() {
		return edge;
	}

	protected final StrokeProvider style;

	/**
	 * One arrow type per end: index 0 is the first path point and index 1 the last; a negative
	 * type means no arrow there. The default draws an arrow of type 0 only at the last point.
	 */
	protected int[] arrowEnds = new int[] { -1, 0 };
	/**
	 * Arrow polygons cached by computeArrow; a slot stays null, and paint skips it, until an arrow
	 * has been computed for that end.
	 */
	protected final GeneralPath[] arrowPaths = new GeneralPath[2];
	/**
	 * Chooses the line stroke from the StrokeProvider; arrowheads always use stroke index 0.
	 */
	protected int styleIndex = 1;
	protected boolean highlighted;
	/**
	 * Paint for both line and arrows; it stays magenta until applyState assigns a state colour.
	 */
	protected Paint color = Color.MAGENTA;

	protected final PNode node;

	@Override
	public final PNode getNode() {
		return node;
	}

	public static final Font labelFont = new Font("SansSerif",
			Font.PLAIN, 9);

	@Override
	public String getDescription() {
		return getModel().toString();
	}


	public EdgeNode(GraphCanvas canvas, ViewEdge edge,
	TagIcons icon, StrokeProvider style) {
		this.edge = edge;
		this.style = style;
		// The icon label needs both a canvas and an icon; otherwise the label is a 9-point text of
		// the edge weight.
		if (canvas != null && icon != null)
			node = new IconLabelNode(canvas, edge, icon);
		else {
			node = new PText(String.valueOf(edge.getWeight()));
			((PText) node).setFont(labelFont);
		}
		addChild(node);
		// Calls the superclass because this class's own setStroke always throws.
		super.setStroke(style.getDefaultStroke());

	}
	
	public void setStyleIndex(int idx) {
		styleIndex = idx;
	}

	/**
	 * @param idx arrow end, 0 or 1
	 * @param type arrow type; a negative type draws no arrow
	 */
	public void setArrowEnd(int idx, int type) {
		arrowEnds[idx] = type;
	}

	// ///////////////////////////////////////////////////////////////
	// laying out
	// ///////////////////////////////////////////////////////////////
	@Override
	public void layoutPath(Point2D[] path) {

		// The start arrow points from path[1] toward path[0], so the path needs at least two
		// points. For a 3-point path the arrows use [1]→[0] and [1]→[2]. computeArrow may move the
		// tip point inside the array, so the arrows must be computed before the polyline is built
		// from it.
		if (arrowEnds[0] >= 0) {
			computeArrow(
					0,
					path[1],
					path[0]);
		}
		if (arrowEnds[1] >= 0) {
			computeArrow(
					1,
					path[path.length - 2],
					path[path.length - 1]);
		}

		// Calls the superclass because the overridden setPathToPolyline here throws.
		super.setPathToPolyline(path);
	}

	/**
	 * Builds the arrowhead pointing from p1 to p2, using the fixed size arguments 6 and 3 and the
	 * type stored for this end. When ArrowShape reports a corrected tip, p2 is changed in place,
	 * which also changes the caller's path point.
	 */
	protected void computeArrow(int direction, Point2D p1, Point2D p2) {
		ArrowShape nodeEnd = new ArrowShape(
				p1.getX(), p1.getY(),
				p2.getX(), p2.getY(),
				6, 3,
				arrowEnds[direction]);

		// ArrowShape stores the arrow polygon and, if needed,
		// the corrected location of p2

		arrowPaths[direction] = nodeEnd.path;
		if (nodeEnd.tip != null)
			p2.setLocation(nodeEnd.tip);

	}

	// ///////////////////////////////////////////////////////////////
	// painting
	// ///////////////////////////////////////////////////////////////

	protected void paint(PPaintContext paintContext) {

		Graphics2D g2 = paintContext
				.getGraphics();

		// Antialiasing is requested from the stroke provider only at high render quality.
		boolean antialias = paintContext.getRenderQuality()==PPaintContext.HIGH_QUALITY_RENDERING;	
		
		// draw edge
		
		g2.setPaint(color);
		g2.setStroke(style.getStroke(styleIndex, highlighted, antialias));
		
		g2.draw(getPathReference());

		// draw arrows 
		for (int end = 0; end < arrowPaths.length; end++) {
			GeneralPath p = arrowPaths[end];
			if (p == null) { continue; }

			g2.setStroke(style.getStroke(0, highlighted, antialias));
			if (arrowEnds[end] != 0) {
			}
			g2.setPaint(color);
			g2.draw(p);
		}

	}

	@Override
	public void applyState(FeedbackController ui) {

		Color foreground;

		boolean isHighLighted = false;


		BitState m = edge
				.getInfo();
		// A first bit other than 2 gives the highlight colour. Otherwise a second bit of 1 picks
		// index 1 of a colour pair. Flagged edges use the selected colours when option 1 is on;
		// otherwise an edge classed 2 gets the duplicate colours and any other edge the ordinary
		// edge colours.
		if (m.getFirstBit() != 2) {
			isHighLighted = true;
			foreground = DiagramColors.HIGHLIGHT;
		} else {
			boolean nonfinal = m.getSecondBit() == 1;
			if (edge.hasFlaggedEdge() && ui.getOption(1))
				foreground = DiagramColors.SELECTED_COLORS[nonfinal ? 1 : 0];
			else
				foreground = EdgeFlags.classifyLower(edge) == 2 ? DiagramColors.DUPLICATE_COLORS[nonfinal ? 1
					: 0]
					: DiagramColors.EDGE_COLORS[nonfinal ? 1 : 0];
		}
		// Non-short-circuit OR, so edge.hasFlaggedEdge is always called.
		highlighted = 
			isHighLighted | edge.hasFlaggedEdge();

		// The label takes the same foreground as the line; an icon label also applies the feedback
		// state itself.
		if (node instanceof PText) {
			((PText) node).setTextPaint(foreground);
		} else if (node instanceof IconLabelNode) {
			((IconLabelNode) node).applyState(ui);
			((IconLabelNode) node).getLabel().setForeground(foreground);
		}
		this.color = foreground;

		// Option 0 shows or hides only the label; the line and arrows still paint.
		node.setVisible(ui.getOption(0));
	}

	// ////////////////////////////////////////////////////////////////////
	// prohibited methods, the path is set via layoutPath()
	// ////////////////////////////////////////////////////////////////////
	public final void setPathTo(Shape aShape) {
		// Each of these setters throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	public final void setPathToEllipse(float x, float y, float width,
			float height) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setPathToRectangle(float x, float y, float width,
			float height) {
		throw new UnsupportedOperationException();
	}

	public final void setPathToPolyline(float[] xp, float[] yp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setPathToPolyline(Point2D[] points) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setStroke(Stroke aStroke) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setStrokePaint(Paint aPaint) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setPaint(Paint aPaint) {
		throw new UnsupportedOperationException();
	}




}
