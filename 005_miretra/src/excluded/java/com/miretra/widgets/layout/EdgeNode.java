/*
 * Draws one dependency as a polyline with optional arrow heads and a child label that shows the
 * edge weight. setBends takes the route, trims the line ends to the arrow heads and then sets the
 * path. applyStyle picks the color, the highlight and the label's visibility from the relation
 * kind and a display state. paint draws the line and the heads with strokes from the shared
 * provider. The inherited path and paint setters throw, so geometry and look change only through
 * these methods.
 */
package com.miretra.widgets.layout;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.PropertyHolder;
import com.miretra.foundation.partition.RelationKind;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.util.ArrowGeometry;
import com.miretra.widgets.diagram.ColorPalette;
import com.miretra.widgets.diagram.DisplayState;
import com.miretra.widgets.icons.IconProvider;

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

/**
 * A <code>Piccolo</code> node for rendering an inter-partition dependency relationship.
 */
public class EdgeNode extends GraphNodeUI {

	protected static final int ARROW_LENGTH = 6;

	protected static final int ARROW_WIDTH = 3;

	public static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 9);

	public static final int LINE_PLAIN = 0;

	public static final int LINE_HIGHLIGHT = 1;

	// ---- Fields

	protected final Dependency2 model;

	protected final PNode view;

	protected final StrokeProvider strokes;

	/**
	 * Index 0 is the start of the edge and index 1 is the end. A negative style means no arrow, so
	 * by default only the end gets a head.
	 */
	protected int[] arrowStyles = new int[] { -1, 0 };

	protected final GeneralPath[] arrowPaths = new GeneralPath[2];

	/**
	 * Passed to the provider as the stroke type; with BasicStrokes, type 1 is the dashed stroke.
	 */
	protected int strokeStyle = 1;

	protected boolean highlighted;

	protected Paint linePaint = Color.MAGENTA;

	// ---- Getters

	public final Dependency2 getEdge() {
		return model;
	}

	public final PropertyHolder getModelItem() {
		return model;
	}

	@Override
	public final PNode getNode() {
		return view;
	}

	public String getLabelText() {
		return getModelItem().toString();
	}

	// ---- Query methods

	public int getStrokeStyle() {
		return strokeStyle;
	}

	public int getArrowStyle(int end) {
		return arrowStyles[end];
	}

	// ---- Configuration

	public void setStrokeStyle(int newStyle) {
		strokeStyle = newStyle;
	}

	public void setArrowStyle(int end, int newStyle) {
		arrowStyles[end] = newStyle;
	}

	/**
	 * Sets the route of the edge.
	 */
	@Override
	public void setBends(Point2D[] bendPoints) {
		// compute the arrow heads; this may move the first and last points of the path
		if (arrowStyles[0] >= 0) {
			// Needs at least two bend points. The start arrow points from the second point toward
			// the first.
			computeArrow(0, bendPoints[1], bendPoints[0]);
		}
		if (arrowStyles[1] >= 0) {
			computeArrow(1, bendPoints[bendPoints.length - 2], bendPoints[bendPoints.length - 1]);
		}
		// Calls the superclass directly because this class's own setPathToPolyline overload
		// throws.
		super.setPathToPolyline(bendPoints);
	}

	protected void computeArrow(int end, Point2D bendBeforeEnd, Point2D end1) {
		ArrowGeometry g = new ArrowGeometry(bendBeforeEnd.getX(), bendBeforeEnd.getY(), end1.getX(), end1.getY(), ARROW_LENGTH, ARROW_WIDTH, arrowStyles[end]);
		arrowPaths[end] = g.headPath;
		// Moving the end point writes into the caller's Point2D, so the polyline built afterwards
		// stops at the base of the arrow head.
		if (g.lineEnd != null) {
			end1.setLocation(g.lineEnd);
		}
	}

	// ---- Piccolo GraphNodeUI overrides

	protected void paint(PPaintContext c) {
		final Graphics2D graphics = c.getGraphics();
		final boolean highQuality = c.getRenderQuality() == PPaintContext.HIGH_QUALITY_RENDERING;

		graphics.setPaint(linePaint);
		// Outside high-quality rendering, BasicStrokes returns its thin stroke whatever the type
		// or highlight.
		graphics.setStroke(strokes.getStroke(strokeStyle, highlighted, highQuality));
		graphics.draw(getPathReference());

		for (int i = 0; i < arrowPaths.length; i++) {
			if (arrowPaths[i] != null) {
				// Heads always use stroke type 0, the solid stroke in BasicStrokes, even when the
				// line itself is dashed.
				graphics.setStroke(strokes.getStroke(0, highlighted, highQuality));
				// both arrow styles are drawn with the line paint
				graphics.setPaint(arrowStyles[i] == 0 ? linePaint : linePaint);
				graphics.draw(arrowPaths[i]);
			}
		}
	}

	public void applyStyle(DisplayState state) {

		Color lineCol;

		boolean new_highlight = false;

		final RelationKind relKind = model.getRelationKind();
		// Relations outside category 2 get the default color and are always highlighted. For
		// category 2 the color index is 1 when the kind's level is 1 and 0 for any other level, so
		// level 3 uses index 0.
		if (relKind.getCategory() != 2) {
			lineCol = ColorPalette.defaultColor;
			new_highlight = true;
		} else {
			int level = relKind.getLevel() == 1 ? 1 : 0;

			// The reversed color wins only when display flag 1 is set. Otherwise a cycle state of
			// 2 selects the cycle color.
			if (model.isReversed() && state.isSet(1)) {
				lineCol = ColorPalette.reversedColors[level];
			} else {
				int cyc = RelationUtil.getCycleState(model);
				if (cyc == 2) {
					lineCol = ColorPalette.cycleColors[level];
				} else {
					lineCol = ColorPalette.normalColors[level];
				}
			}
		}

		if (RelationUtil.isEmphasized(model)) {
			new_highlight = true;
		}
		highlighted = new_highlight;

		// The foreground is set after the label's own applyStyle, because that call resets it to
		// black.
		if (view instanceof PText) {
			((PText) view).setTextPaint(lineCol);
		} else if (view instanceof NumberLabelNode) {
			((NumberLabelNode) view).applyStyle(state);
			((NumberLabelNode) view).getComponent().setForeground(lineCol);
		}
		linePaint = lineCol;

		// Display flag 0 shows or hides only the weight label; the line is still painted by this
		// node.
		view.setVisible(state.isSet(0));
	}

	public EdgeNode(NodeContext context, Dependency2 edge, IconProvider iconProv, StrokeProvider strokes) {
		this.model = edge;
		this.strokes = strokes;

		// A NumberLabelNode is used only when both a context and an icon provider are given.
		// Otherwise the label is a text node showing the raw weight.
		if (context != null && iconProv != null) {
			this.view = new NumberLabelNode(context, edge, iconProv);
		} else {
			this.view = new PText(String.valueOf(edge.getWeight()));
			((PText) view).setFont(LABEL_FONT);
		}
		addChild(view);

		// Uses super.setStroke because this class's setStroke override throws.
		super.setStroke(strokes.getSelectionStroke());
	}

	// ---- Piccolo overrides

	public final void setPathToEllipse(float x, float y, float width, float height) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setPathToRectangle(float x, float y, float width, float height) {
		throw new UnsupportedOperationException();
	}

	public final void setPathToPolyline(float[] xp, float[] yp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setPathToPolyline(Point2D[] pts) {
		throw new UnsupportedOperationException();
	}

	public final void setPathTo(Shape newPathReference) {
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

	private static final Color DEFAULT_FILL = new Color(220, 220, 220);

}
