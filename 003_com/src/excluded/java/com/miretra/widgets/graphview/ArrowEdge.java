package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.ElementalSet;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.util.ArrowGeometry;
import com.miretra.widgets.graph.EdgeColors;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.icon.TagIcons;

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
 * An implementation of an <code>EdgeNode</code> that uses a line and arrow head.
 */
public class ArrowEdge extends EdgeNode {

  /**
   * A constant for the length of the arrows heads drawn at the ends of the edge.
   * 
   * @see ArrowGeometry
   */
  protected static final int ARROW_LENGTH = 6;

  /**
   * A constant for the width of the arrows heads drawn at the ends of the edge.
   * 
   * @see ArrowGeometry
   */
  protected static final int ARROW_WIDTH = 3;

  /**
   * The font used for all edge labels.
   */
  public static final Font LABEL_FONT = new Font("SansSerif", 0, 9);//$NON-NLS-1$

  /**
   * The start and end indices.
   */
  public static final int TAIL_END = 0, HEAD_END = 1;

  /**
   * The inferred edge representing this view.
   */
  protected final InferredEdge model;

  /**
   * The label shown on this edge: either a plain text node or a {@link LabelNode} that also shows an icon.
   */
  protected final PNode node;

  /**
   * Shared stroke collection: supplies the base stroke set in the constructor and every stroke
   * used when painting the line and arrow heads.
   */
  protected final StrokeStyle strokes;

  /**
   * An array that describes which side of the line each arrow head falls on. A negative value means no arrow head is
   * computed for that end.
   * 
   * @see com.miretra.util.ArrowGeometry#ArrowGeometry(double, double, double, double, double, double, int)
   */
  protected int[] arrowSides = { -1, 0 };

  /**
   * The geometric paths for the arrow heads.
   */
  protected final GeneralPath[] arrowPaths = new GeneralPath[2];

  /**
   * The index into the shared array of strokes currently applied to this edge.
   * 
   * @see com.miretra.widgets.graphview.StrokeStyle#createStroke(int,
   *      boolean, boolean)
   */
  protected int strokeIndex = 1;

  /**
   * Flag indicating whether this edge should be drawn as highlighted.
   */
  protected boolean highlighted;

  /**
   * The paint used for this edge.
   */
  protected Paint paint = Color.MAGENTA;

  /**
   * A light gray.
   */
  private static final Color BACKGROUND_GRAY = new Color(220, 220, 220);

  /**
   * A constructor that takes an <code>InferredEdge</code> to extract data from. The <code>InferredEdge</code> is
   * used to configure the label and the stroke needed to render this edge.
   * 
   * @param canvas
   *          The canvas this edge is shown in.
   * @param model
   *          The edge this node is for.
   * @param icons
   *          The collection that generates icons for this edge's label.
   * @param strokes
   *          The collection of pre-configured <code>Stroke</code> objects for this edge.
   */
  public ArrowEdge(GraphCanvas canvas, InferredEdge model, TagIcons icons, StrokeStyle strokes) {
    // Both fields are assigned before super.setStroke below, which reads strokes; this class's own
    // setStroke always throws, so the base version is called directly.
    this.model = model;
    this.strokes = strokes;

    // label node, uses image icon if available
    if (canvas != null && icons != null) {
      // A LabelNode is used only when both canvas and icons are non-null; otherwise the label is
      // plain text of the weight via String.valueOf, with no locale number formatting.
      node = new LabelNode(canvas, model, icons);
    } else {
      node = new PText(String.valueOf(model.getWeight()));
      ((PText) node).setFont(LABEL_FONT);
    }
    // The label is a child of the edge, so it is transformed and painted together with it.
    addChild(node);

    // this must be called after the strokes factory is set
    super.setStroke(strokes.getDefaultStroke());
  }

  public final InferredEdge getModel() {
    return model;
  }

  /**
   * Returns the same object as getModel, typed as an AttributeHolder for callers that only need
   * model attributes.
   */
  public final AttributeHolder getModelNode() {
    return model;
  }

  @Override
  public final PNode getCanvasNode() {
    return node;
  }

  public String getTooltipText() {
    return getModelNode().toString();
  }

  /**
   * Gets the index into the shared array of strokes currently applied to this edge.
   */
  public int getStrokeIndex() {
    return strokeIndex;
  }

  /**
   * Gets the side of the line the arrow head for the supplied index is on;
   * 
   * @param end
   *          The array index of the arrow head to get the alignment for. Values are <code>TAIL_END</code> or
   *          <code>HEAD_END</code>.
   */
  public int getArrowSide(int end) {
    // end must be TAIL_END (0) or HEAD_END (1); any other value throws
    // ArrayIndexOutOfBoundsException.
    return arrowSides[end];
  }

  /**
   * Sets the index into the shared array of strokes.
   * 
   * @param strokeIndex
   *          The array index of the stroke.
   */
  public void setStrokeIndex(int strokeIndex) {
    // Takes effect at the next paint, where it is passed to createStroke; with StrokeFactory only
    // 0 and 1 are valid, because a highlighted edge adds 2 to index a four-entry array.
    this.strokeIndex = strokeIndex;
  }

  /**
   * Sets the side of the line the arrow head for the supplied index is on;
   * 
   * @param e
   *          The array index of the arrow head to set the alignment for. Values are <code>TAIL_END</code> or <code>HEAD_END</code>.
   * @param side
   *          The side of the line the arrow head is drawn on. A negative value means no arrow head is computed.
   */
  public void setArrowSide(int e, int side) {
    // Arrow paths are only recomputed in setBendPoints, so a new side shows up only after the next
    // call to it.
    arrowSides[e] = side;
  }

  /**
   * Sets the points of this edge's polyline and updates the arrow heads at its ends.
   */
  @Override
  public void setBendPoints(Point2D[] bendPoints) {
    // update arrow head paths first then line path
    if (arrowSides[TAIL_END] >= 0) {
      // Needs at least two bend points. The direction runs from the second point to the first, so
      // the tail arrow points at bendPoints[0]; arrows are updated before the polyline is built
      // because updateArrow may move that end point.
      updateArrow(TAIL_END, bendPoints[1], bendPoints[0]);
    }
    if (arrowSides[HEAD_END] >= 0) {
      // The head arrow uses the last two points and may move the last point before the polyline is
      // built from the array.
      updateArrow(HEAD_END, bendPoints[bendPoints.length - 2], bendPoints[bendPoints.length - 1]);
    }

    // base class - updates the edge GeneralPath
    super.setPathToPolyline(bendPoints);
  }

  /**
   * Update the edge ends with arrow heads.
   * 
   * @param edgeEnd
   *          The arrow head end index (0 for tail, 1 for head).
   * @param bendPoint0
   *          The first bend point.
   * @param bendPoint1
   *          The second bend point.
   */
  protected void updateArrow(int edgeEnd, Point2D bendPoint0, Point2D bendPoint1) {
    // Builds the arrow head for the segment bendPoint0 to bendPoint1, 6 long and 3 wide, on the
    // side stored for this end.
    ArrowGeometry g = new ArrowGeometry(bendPoint0.getX(), bendPoint0.getY(), bendPoint1.getX(), bendPoint1.getY(),
        ARROW_LENGTH, ARROW_WIDTH, arrowSides[edgeEnd]);
    arrowPaths[edgeEnd] = g.path;

    // adjust the last point to the end point given by the arrow geometry
    if (g.endPoint != null) {
      // Moves the caller's point in place, so the Point2D array passed to setBendPoints ends at
      // the arrow's end point.
      bendPoint1.setLocation(g.endPoint);
    }
  }

  /**
   * Draws the edge line and its arrow heads.
   * 
   * @param paintContext
   *          The paint context for the canvas.
   */
  protected void paint(PPaintContext paintContext) {
    Graphics2D g2 = paintContext.getGraphics();
    // Anything other than high-quality rendering makes StrokeFactory return its thin stroke,
    // ignoring strokeIndex and highlighting.
    boolean highQuality = paintContext.getRenderQuality() == PPaintContext.HIGH_QUALITY_RENDERING;

    g2.setPaint(paint);

    // draw the edge link
    g2.setStroke(strokes.createStroke(strokeIndex, highlighted, highQuality));
    g2.draw(getPathReference());

    // draw the arrow head paths
    for (int i = 0; i < arrowPaths.length; i++) {
      if (arrowPaths[i] != null) {
        // Arrow heads always use stroke index 0 rather than strokeIndex; with StrokeFactory they
        // stay solid even when the line itself is dashed (index 1).
        g2.setStroke(strokes.createStroke(0, highlighted, highQuality));
        if (arrowSides[i] != 0) {
        }
        g2.setPaint(paint);
        g2.draw(arrowPaths[i]);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see com.miretra.widgets.graphview.StyleableNode#applyStyle
   * (com.miretra.widgets.controller.GraphController)
   */
  public void applyStyle(GraphController graphController) {
    // Picks one color for both the line and its label. For a LabelNode the color is applied after
    // the label's own applyStyle, which would otherwise reset the foreground to black.
    ElementalSet set = model.getElementalSet();
    boolean ONE1 = false;
    Color color;

    // Any first value other than 2 gives the plain color, and such an edge is always drawn
    // highlighted.
    if (set.getFirst() != 2) {
      color = EdgeColors.PLAIN;
      ONE1 = true;
    } else {
      int span = set.getSecond();

      // A second value of 1 selects entry 1 of each color array; every other value selects entry
      // 0.
      int spanType = span == 1 ? 1 : 0;

      // The feedback color is used only when the edge is feedback and option 1 is set; otherwise
      // container level 2 selects the cross-container color.
      if (model.isFeedback() && graphController.isOptionSet(1)) {
        // feedback edge - show feedback color
        color = EdgeColors.FEEDBACK[spanType];
      } else {
        color = RollupCalculator.containerLevelOfEdge(model) == 2 ? EdgeColors.CROSS_CONTAINER[spanType]
            : EdgeColors.WITHIN_CONTAINER[spanType];
      }
    }

    // first-order edges are drawn highlighted
    highlighted = RollupCalculator.isFirstOrder(model) ? true : ONE1;

    // set all texts drawn by the edge to be the color
    if (node instanceof PText) {
      ((PText) node).setTextPaint(color);
    } else if (node instanceof LabelNode) {
      ((LabelNode) node).applyStyle(graphController);
      ((LabelNode) node).getComponent().setForeground(color);
    }

    // edge paint
    paint = color;

    // Label visibility follows option 0; the label is styled first, so it already has the right
    // color if it is shown later.
    node.setVisible(graphController.isOptionSet(0));
  }

  /*
   * (non-Javadoc)
   * @see edu.umd.cs.piccolo.nodes.PPath#setPathTo(java.awt.Shape)
   */
  public final void setPathTo(Shape shape) {
    // The path is only built through setBendPoints, which keeps the arrow heads and the line in
    // step; every other way of setting the path is blocked.
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   * @see
   * edu.umd.cs.piccolo.nodes.PPath#setPathToEllipse(float, float, float, float)
   */
  public final void setPathToEllipse(float arg0, float arg1, float arg2, float arg3) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   * @see edu.umd.cs.piccolo.nodes.PPath#setPathToRectangle(float, float, float, float)
   */
  @Override
  public final void setPathToRectangle(float x, float y, float width, float height) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   * @see edu.umd.cs.piccolo.nodes.PPath#setPathToPolyline(float[], float[])
   */
  public final void setPathToPolyline(float[] arg0, float[] arg1) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   * @see edu.umd.cs.piccolo.nodes.PPath#setPathToPolyline(java.awt.geom.Point2D[])
   */
  @Override
  public final void setPathToPolyline(Point2D[] points) {
    throw new UnsupportedOperationException();
  }

  /**
   * The stroke, stroke paint and paint are owned by the edge and changed through setStrokeIndex
   * and applyStyle; the constructor reaches the base setStroke via super.
   */
  @Override
  public void setStroke(Stroke stroke) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setStrokePaint(Paint strokePaint) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setPaint(Paint paint) {
    throw new UnsupportedOperationException();
  }

}
