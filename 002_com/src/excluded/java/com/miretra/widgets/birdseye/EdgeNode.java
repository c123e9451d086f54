/*
 * Draws one model edge as a polyline with optional arrowheads and a child node showing the edge
 * weight. Layout results come in through updatePoints, which builds arrow shapes for the ends
 * whose flag is non-negative and then sets the path. refresh derives the color and highlight from
 * the edge's status and the view options, and paint draws the path and arrows with strokes from
 * the StrokeProvider. The public path, stroke and paint setters all throw, so geometry comes only
 * from updatePoints and color only from refresh.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.analysis.EdgeInfo;
import com.miretra.foundation.model.ElementStatus;
import com.miretra.foundation.model.ModelEdge;
import com.miretra.foundation.model.ModelElement;
import com.miretra.util.Arrow;
import com.miretra.widgets.render.RenderSettings;
import com.miretra.widgets.viz.GraphColors;
import com.miretra.widgets.viz.ViewOptions;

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
 * represents an edge in a visualization
 * 
 */
public class EdgeNode extends AbstractEdgeNode {

    public static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 9);

    protected final ModelEdge edge;
    protected final PNode node;

    protected final StrokeProvider strokes;

    /**
     * Index 0 is the start of the edge and index 1 the end. A negative flag means no arrowhead at
     * that end, so by default only the end gets one.
     */
    protected int[] arrowFlags = new int[] { -1, 0 };
    protected final GeneralPath[] arrowPaths = new GeneralPath[2];

    protected int strokeStyle = 1;
    protected boolean highlighted;
    /**
     * Placeholder color used until the first refresh call.
     */
    protected Paint color = Color.MAGENTA;

    public EdgeNode(GraphCanvas canvas, ModelEdge edge, RenderSettings settings, StrokeProvider stroke) {
        this.edge = edge;
        strokes = stroke;

        // Without a canvas or render settings, the weight is shown as small plain text instead of
        // a CountNode.
        if (canvas == null || settings == null) {
            node = new PText(String.valueOf(edge.getWeight()));
            ((PText)node).setFont(LABEL_FONT);

        } else {
            node = new CountNode(canvas, edge, settings);

        }

        addChild(node);
        // Goes through super because this class's own setStroke throws.
        super.setStroke(strokes.getDefaultStroke());
    }

    @Override
    public final ModelElement getEdge() {
        return edge;
    }

    @Override
    public final PNode getNode() {
        return node;
    }

    @Override
    public String getDescription() {
        return getEdge().toString();
    }

    public void setStrokeStyle(int s) {
        this.strokeStyle = s;
    }

    public void setArrowFlag(int end, int flag) {
        arrowFlags[end] = flag;
    }

    @Override
    public void updatePoints(Point2D[] p) {
        // The start arrow is built from the second point toward the first. Both updateArrow calls
        // run before the path is set because they may move an endpoint. The array needs at least
        // two points.
        if (arrowFlags[0] >= 0)
            updateArrow(0, p[1], p[0]);
        if (arrowFlags[1] >= 0)
            updateArrow(1, p[p.length - 2], p[p.length - 1]);

        super.setPathToPolyline(p);
    }

    protected void updateArrow(int index, Point2D p1, Point2D p2) {
        Arrow arrow = new Arrow(p1.getX(), p1.getY(),
                p2.getX(), p2.getY(),
                6.0, 3.0,
                arrowFlags[index]);

        // When the Arrow supplies an end point, the path end is moved there in place, which also
        // changes the caller's array.
        arrowPaths[index] = arrow.shape;
        if (arrow.endPoint != null) {
            p2.setLocation(arrow.endPoint);
        }
    }

    protected void paint(PPaintContext pc) {
        Graphics2D g = pc.getGraphics();
        // Only a render quality of 1 counts as antialiased, and that flag is passed to the
        // provider with each stroke request.
        boolean antialias = pc.getRenderQuality() == 1;

        g.setPaint(color);
        g.setStroke(strokes.getStroke(strokeStyle, highlighted, antialias));

        g.draw(getPathReference());

        for (int i = 0; i < arrowPaths.length; i++) {
            if (arrowPaths[i] != null) {
                // Arrowheads always use style 0, whatever style the edge line itself uses.
                g.setStroke(strokes.getStroke(0, highlighted, antialias));
                int aflag = arrowFlags[i];

                g.setPaint(color);
                g.draw(arrowPaths[i]);
            }
        }
    }

    @Override
    public void refresh(ViewOptions context) {
        ElementStatus status = edge.getStatus();

        boolean isHighlighted = false;
        Color color;

        // Any selection state other than 2 overrides all the other color choices.
        if (status.getSelectionState() != 2) {
            color = GraphColors.SELECTED;
            isHighlighted = true;

        } else {
            int idx = (status.getActiveState() == 1) ? 1 : 0;

            // Example: a non-reversed edge with selection state 2, active state 1 and direction 2
            // gets INBOUND_EDGE[1]. Reversed edges use the reversed palette only when option 1 is
            // set.
            if (edge.isReversed() && context.isSet(1)) {
                color = GraphColors.REVERSED_EDGE[idx];
            } else {
                switch (EdgeInfo.getDirection(edge)) {
                    case 2:
                        color = GraphColors.INBOUND_EDGE[idx];
                        break;

                    default:
                        color = GraphColors.EDGE[idx];
                        break;
                }
            }
        }

        // Emphasis can only add highlighting; it never clears a selection highlight.
        isHighlighted = EdgeInfo.isEmphasized(edge) ? true : isHighlighted;

        if (node instanceof PText)
            ((PText)node).setTextPaint(color);

        else if (node instanceof CountNode) {
            ((CountNode)node).refresh(context);
            ((CountNode)node).getComponent().setForeground(color);

        }

        this.highlighted = isHighlighted;
        this.color = color;

        // Option 0 controls whether the weight node is shown; the edge line itself stays visible.
        node.setVisible(context.isSet(0));
    }

    /* ==================================================
     * forbidden methods
     * ================================================== */

    public final void setPathTo(Shape shape) {
        throw new UnsupportedOperationException();
    }

    public final void setPathToEllipse(float f1, float f2, float f3, float f4) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setPathToRectangle(float f1, float f2, float f3, float f4) {
        throw new UnsupportedOperationException();
    }

    public final void setPathToPolyline(float[] f1, float[] f2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setPathToPolyline(Point2D[] p) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStroke(Stroke s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStrokePaint(Paint paint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPaint(Paint paint) {
        throw new UnsupportedOperationException();
    }
}
