/*
 * A Piccolo node for the gap between two row groups; it takes its size from the ColumnLayout
 * metrics and paints a filled highlight only while it is hovered during an active cell transfer.
 * The constructor registers the node with the selection manager when it has a neighbour row, then
 * adds it to its parent. layoutWithPadding sets its width and animates it into place. getGap and
 * getSpacing give the vertical and horizontal spacing used around it, and clearRefs drops both
 * neighbour references.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.widgets.layering.ScrollableView;
import com.miretra.widgets.layering.dnd.CellTransferable;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;

/**
 * Represents the space between two rows, highlighted as a drop target while
 * a transfer is active.
 * 
 */
public class BetweenRowsNode extends LayeredNode implements ScrollableView {

    private final ColumnLayout metrics;
    LayerGroup2 above, below;

    @Override
    void clearRefs() {
        above = null;
        below = null;
    }

    public BetweenRowsNode(ColumnLayout metrics, SelectionManager selectionState, LayerGroup2 above, LayerGroup2 below, int depth, PNode parent) {
        this.metrics = metrics;
        this.above = above;
        this.below = below;
        this.depth = depth;
        // A gap with neither neighbour is still added to the parent, but it is not registered with
        // the selection manager.
        if (above != null || below != null)
            selectionState.addItem(this);

        parent.addChild(this);
    }

    @Override
    public Object asNode() {
        return this;
    }

    @Override
    public Object asElement() {
        return null;
    }

    @Override
    public String toString() {
        return "Between rows: {" + above + "} and {" + below + "}";
    }

    public void layoutWithPadding(Rectangle r, int padding) {
        // Only the width is replaced, and the rest of r is kept; for example, padding 10 with an
        // inner X margin of 4 gives a width of 18.
        r.width = padding + metrics.getInnerMarginX() * 2;
        animateTo(r);
    }

    public void paint(PPaintContext pc) {
        Rectangle b = insetBounds(this.getBounds().getBounds());
        if (isHovered() && CellTransferable.isActive()) {
            pc.getGraphics().setPaint(selectionColor);
            pc.getGraphics().fillRect(b.x, b.y, b.width, b.height);
        }
    }

    private Rectangle insetBounds(Rectangle b) {
        // Shrinks the rectangle by 2 pixels on each side, so (0,0,20,10) becomes (2,2,16,6).
        return new Rectangle(b.x + 2, b.y + 2, b.width - 4, b.height - 4);
    }

    public int getGap() {
        // The branches are tested in order. With both neighbours missing and suppressUpdates set,
        // the gap is three times the Y margin. With only the lower neighbour missing, it is one Y
        // margin. With both missing and no suppression, it is 1.5 times the inner Y margin,
        // truncated, so an inner margin of 5 gives 7. Every other case gives the plain inner Y
        // margin.
        if (above == null && below == null && metrics.view.suppressUpdates)
            return metrics.getMarginY() * 3;
        else if (below == null && metrics.view.suppressUpdates)
            return metrics.getMarginY();
        else if (above == null && below == null)
            return (int) (metrics.getInnerMarginY() * 1.5);
        else
            return metrics.getInnerMarginY();
    }

    public int getSpacing() {
        return metrics.getInnerMarginX();
    }

}
