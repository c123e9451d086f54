/*
 * Draws the temporary black line shown during a drag, from the bounds of the container's drag
 * source to a 1x1 box at the current drag point. paint and refreshLink act only while the
 * container is dragging and both the drag source and the drag point are set. Otherwise the end
 * lookups return null.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.widgets.layering.LayeringTable;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class LinkNode extends AbstractLinkNode {

    final ContainerNode container;

    public LinkNode(LayeringTable table, ContainerNode container) {

        super(table);
        this.container = container;

    }

    @Override
    public void paint(PPaintContext paintContext) {
        if (hasLink()) {
            super.paint(paintContext);
        }
    }

    @Override
    protected void applyStyle(Graphics2D g2, boolean highlighted) {

        g2.setPaint(Color.BLACK);

        if (!highlighted) {
            g2.setStroke(defaultStroke);
        } else {
            // While highlighted, the line uses the first framework stroke.
            g2.setStroke(frameworkStrokes[0]);
        }

    }


    @Override
    public void refreshLink() {

        if (hasLink()) {
            super.refreshLink();
            // After the base refresh, bounds, layout and paint are all invalidated and a repaint
            // is requested so the new line position is drawn.
            invalidateFullBounds();
            invalidateLayout();
            invalidatePaint();
            repaint();
        }

    }

    @Override
    protected Rectangle getSourceBounds() {

        if (!container.dragging || container.dragSource == null) {
            return null;
        }

        // The drag source is cast to CellNode, so only cell nodes can start this line.
        return ((CellNode) container.dragSource).getBounds().getBounds();

    }


    @Override
    protected Rectangle getTargetBounds() {

        if (!container.dragging || container.dragPoint == null) {
            return null;
        }

        // The point is truncated to int, so a drag point at (10.7, 4.2) gives a 1x1 box at (10,
        // 4).
        return new Rectangle((int) container.dragPoint.getX(), (int) container.dragPoint.getY(), 1, 1);

    }


    private boolean hasLink() {

        if (!container.dragging || container.dragSource == null || container.dragPoint == null) {
            return false;
        }

        return true;

    }


}
