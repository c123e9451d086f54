/*
 * Draws a ConnectorPath from the selected UnitNode to the last click point. Both ends are read
 * from the shared SelectionManager. The connector exists only while selection is enabled and both
 * selected and clickPoint are set. isActive tests those three conditions to guard paint and
 * updatePath, and getSourceBounds and getTargetBounds return null under the same conditions.
 * Decorations are drawn in black.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.widgets.layering.LayeringConfig;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * This graphics node draws the connector that runs between the currently
 * selected element and the last selection point.
 *
 */
public class SelectionHighlightNode extends ConnectorPath {

    final SelectionManager selectionState;

    public SelectionHighlightNode(LayeringConfig config, SelectionManager selectionState) {
        super(config);
        this.selectionState = selectionState;
    }

    @Override
    public void paint(PPaintContext aPaintContext) {
        if (!this.isActive()) return;
        super.paint(aPaintContext);
    }

    @Override
    protected void drawDecoration(Graphics2D g2, boolean lineOnly) {
        g2.setPaint(Color.BLACK);
        if (!lineOnly) {
            // A full draw uses thinStroke, and a line-only draw uses the first of the narrow
            // strokes.
            g2.setStroke(thinStroke);
        } else {
            g2.setStroke(narrowStrokes[0]);
        }
    }

    @Override
    public void updatePath() {
        if (isActive()) {
            // After the path is recomputed, the full bounds, layout and paint are invalidated and
            // a repaint is requested, so that Piccolo picks up the new geometry.
            super.updatePath();
            this.invalidateFullBounds();
            this.invalidateLayout();
            this.invalidatePaint();
            this.repaint();
        }
    }

    @Override
    protected Rectangle getSourceBounds() {
        if (!this.selectionState.selectionEnabled || this.selectionState.selected == null)
            return null;

        // The selected object is cast to UnitNode, so anything else stored as the selection would
        // throw here.
        return ((UnitNode) this.selectionState.selected).getBounds().getBounds();
    }

    @Override
    protected Rectangle getTargetBounds() {
        if (!this.selectionState.selectionEnabled || this.selectionState.clickPoint == null)
            return null;

        // The target is a 1×1 rectangle at the truncated click coordinates; for example, (12.7,
        // 5.2) becomes (12,5,1,1).
        return new Rectangle(
                (int) this.selectionState.clickPoint.getX(),
                (int) this.selectionState.clickPoint.getY(),
                1, 1);
    }

    private boolean isActive() {
        if (!this.selectionState.selectionEnabled
                || this.selectionState.selected == null
                || this.selectionState.clickPoint == null)
            return false;
        return true;
    }
}
