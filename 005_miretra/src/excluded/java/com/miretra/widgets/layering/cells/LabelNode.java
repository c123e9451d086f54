/*
 * Draws the expand or collapse marker beside a cell. The constructor registers the node with the
 * canvas's cell container, asks ExpandCollapseOp for the cell's mode from the view's expansion
 * state, and maps the returned caption to a symbol and a Swing label. layoutLabel places that
 * label near the top-left of the slot it is given. paint stamps the label through the canvas's
 * renderer pane in the cell's foreground colour, but only when markers are shown and no activity
 * is scheduled.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.operations.ExpandCollapseOp;

import edu.umd.cs.piccolo.activities.PActivityScheduler;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class LabelNode extends AbstractCellNode {

    private DiagramCanvas canvas;
    CellNode cell;
    String symbol = null;
    String caption = null;
    JLabel labelComponent = null;
    int labelOffset;

    @Override
    void reset() {
        cell = null;
        canvas = null;
    }

    public LabelNode(DiagramCanvas canvas,
                     CellNode cell,
                     int depth,
                     boolean physical) {

        this.canvas = canvas;
        this.cell = cell;
        this.depth = depth;
        this.canvas.cellContainer.register(this);

        // Any caption other than the three known labels leaves symbol null. Then no label
        // component is built, and the node lays out and paints nothing.
        this.caption = ExpandCollapseOp.expandCollapseMode(cell.getLayerComponent(), this.canvas.cellContainer.viewState.expansions, physical);
        if (this.caption.equals(ExpandCollapseOp.collapseLabel)) {
            this.symbol = "-";
        } else if (this.caption.equals(ExpandCollapseOp.expandLabel)) {
            this.symbol = "+";
        } else if (this.caption.equals(ExpandCollapseOp.physicalExpandLabel)) {
            this.symbol = "*";
        }

        if (this.symbol != null) {

            // The collapse marker is rendered as preformatted HTML and shifted up by 12 pixels; a
            // plain "+" shifts up by 4 and "*" by 2.
            if ("-".equals(this.symbol)) {
                labelComponent = new JLabel("<html><pre>-");
                labelOffset = 12;
            } else {
                labelComponent = new JLabel(this.symbol);
                labelOffset = "+".equals(this.symbol) ? 4 : 2;
            }

            labelComponent.setVerticalAlignment(SwingConstants.TOP);
            labelComponent.setHorizontalAlignment(SwingConstants.RIGHT);
            Dimension size = labelComponent.getPreferredSize();
            labelComponent.setSize(size);

        }

    }

    @Override
    public Object getPickTarget() {
        return this;
    }

    @Override
    public Object getModelObject() {
        return null;
    }


    public CellNode getCell() {
        return this.cell;
    }


    @Override
    public String toString() {
        // matches in AbstractCellNode compares this text against a component's toString.
        return caption + " " + cell.getLayerComponent().getDisplayName();
    }

    public int getLabelWidth() {
        // Returns zero when no marker was built, so no space is reserved for it.
        return labelComponent != null ? labelComponent.getPreferredSize().width : 0;
    }

    public void layoutLabel(Rectangle slot) {

        if (labelComponent != null) {
            Dimension size = labelComponent.getPreferredSize();
            // Example: a slot at (100, 50) with the "+" label gives (105, 51), that is 5 pixels in
            // from each edge and then up by labelOffset 4.
            Rectangle bounds = new Rectangle(slot);
            bounds.width = size.width;
            bounds.height = size.height;
            bounds.x += 5;
            bounds.y += 5;
            bounds.y -= labelOffset;
            setTargetBounds(bounds);
        }

    }

    public void paint(PPaintContext paintContext) {

        // Painting is skipped while any activity is scheduled, such as a bounds animation started
        // by setTargetBounds, so the marker is never drawn at an in-between position.
        PActivityScheduler sched = getRoot().getActivityScheduler();
        List activities = sched.getActivitiesReference();
        if (activities.size() > 0) return;

        if (labelComponent != null && canvas.getDisplayOptions().isExpandMarkersShown()) {
            labelComponent.setForeground(cell.colorScheme.foregroundFor(cell));
            canvas.rendererPane.paintComponent(
                    paintContext.getGraphics(), labelComponent, canvas,
                    (int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), true);

        }

    }


}
