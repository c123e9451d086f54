/*
 * Shows a one-character expand or collapse marker ("-", "+" or "*") beside a unit. The marker is
 * chosen by matching the text that ExpandCollapseOp.describe returns for the unit under the
 * canvas' current mode. The constructor registers the node with the canvas model, builds a JLabel
 * at its preferred size, and picks a vertical offset for it. layoutLabel places that label
 * relative to a given rectangle, and paint draws it through the canvas' renderer pane. If the text
 * matches none of the three constants, no label is created: getLabelWidth returns 0, and
 * layoutLabel and paint do nothing.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.operations.ExpandCollapseOp;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * A special-purpose node that displays a single text label.  Used in
 * revealing and hiding groups.
 * 
 */
public class ConstraintLabelNode extends LayeredNode {
    private LayeringCanvas canvas;
    UnitNode element;

    String symbol = null;
    String text = null;

    JLabel label = null;
    int yOffset;

    @Override
    void clearRefs() {
        canvas = null;
        element = null;
    }

    public ConstraintLabelNode(LayeringCanvas canvas, UnitNode ue, int depth, boolean isTopLevel) {
        this.canvas = canvas;
        this.element = ue;
        this.depth = depth;

        canvas.model.addNode(this);

        // Calling equals on text means a null result from describe would throw here.
        text = ExpandCollapseOp.describe(ue.getUnit(), canvas.model.config.mode, isTopLevel);
        if (text.equals(ExpandCollapseOp.COLLAPSE))
            symbol = "-";
        else if (text.equals(ExpandCollapseOp.EXPAND))
            symbol = "+";
        else if (text.equals(ExpandCollapseOp.PHYSICAL_EXPAND))
            symbol = "*";

        if (symbol != null) {
            // The minus sign is rendered as HTML preformatted text and gets a larger offset (12)
            // than "+" (4) or "*" (2). layoutLabel subtracts these offsets from the y position.
            if ("-".equals(symbol)) {
                label = new JLabel("<html><pre>-");
                yOffset = 12;
            } else {
                label = new JLabel(symbol);
                yOffset = "+".equals(symbol) ? 4 : 2;
            }
            label.setVerticalAlignment(JLabel.TOP);
            label.setHorizontalAlignment(JLabel.RIGHT);

            Dimension p = label.getPreferredSize();
            label.setSize(p);
        }
    }

    @Override
    public Object asNode() {
        return this;
    }

    @Override
    public Object asElement() {
        return null;
    }

    public UnitNode getElement() {
        return element;
    }

    @Override
    public String toString() {
        return text + " " + element.getUnit().getDisplayName();
    }

    public int getLabelWidth() {
        if (label != null)
            return (int) label.getPreferredSize().width;
        else
            return 0;
    }

    public void layoutLabel(Rectangle r) {
        if (label != null) {
            Dimension pref = label.getPreferredSize();
            Rectangle bounds = new Rectangle(r);
            bounds.width = pref.width;
            bounds.height = pref.height;
            // For example, r at (100,50) with "+" gives a label at (105,51), and with "-" gives
            // (105,43), both at the label's preferred size.
            bounds.x = bounds.x + 5;
            bounds.y = bounds.y + 5;
            bounds.y = bounds.y - yOffset;
            animateTo(bounds);
        }
    }

    public void paint(PPaintContext pc) {
        // Nothing is drawn while the root's scheduler holds any activity, such as the animations
        // started by animateTo. This keeps the label from drawing at intermediate positions.
        if (this.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
            return;

        if (label != null && canvas.getUiFactory().isLabelsShown()) {
            // The colour is taken from the element's painter on every paint, so the marker follows
            // the unit's current colour.
            label.setForeground(element.painter.colorFor(element));
            canvas.rendererPane.paintComponent(pc.getGraphics(), label, canvas, (int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), true);
        }
    }
}
