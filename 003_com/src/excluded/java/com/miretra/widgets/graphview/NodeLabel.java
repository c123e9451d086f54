package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.Flags;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.Fonts;
import com.miretra.widgets.controller.FilterPanelSingleton;
import com.miretra.widgets.controller.GraphController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * NodeLabel represents a node of the data model within the graph viewer. Painting and sizing are delegated onto a
 * JLabel held by the ComponentNode superclass.
 *
 * @see ComponentNode
 */
public class NodeLabel extends ComponentNode implements StyleableNode, CellDecorator {

    /**
     * The Node from the data model for which this is an information node
     */
    private final InferredNode model;
    /**
     * The Component used to render the label for this node
     */
    private final JLabel label;
    /**
     * The cellDecorator that generates the text and format for the label
     */
    private final CellDecorator owner;

    /**
     * Derived once from a default JLabel font; updateAppearance substitutes these for the shared
     * Fonts constants, so labels keep the default family and size and take only the style.
     */
    private static final Font baseFont = new JLabel().getFont();
    private static final Font boldFont = baseFont.deriveFont(Font.BOLD);
    private static final Font italicFont = baseFont.deriveFont(Font.ITALIC);
    private static final Font boldItalicFont = baseFont.deriveFont(Font.BOLD | Font.ITALIC);

    /**
     * Create a NodeLabel based on the given model node
     *
     * @param canvas The GraphCanvas on which this instance will be used
     * @param model  The Node in the data model that this component represents
     */
    public NodeLabel(GraphCanvas canvas, InferredNode model, CellDecorator owner) {
        super(canvas);
        this.model = model;
        this.owner = owner;

        label = new JLabel();
        // Opaque so the background set in updateAppearance is actually painted.
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        // Appearance is applied before sizing so the padded node fits the final text and font.
        updateAppearance(null);
        super.fitToComponentPadded(label, 2);
    }

    @Override
    public Component getComponent() {
        return label;
    }

    /**
     * Get the node from the data model which this NodeLabel represents
     *
     * @return The data model node
     */
    public AttributeHolder getModelNode() {
        return model;
    }

    /**
     * Update the appearance of this Node based on the underlying model node.
     *
     * @param controller The GraphController; not used for the appearance
     */
    public void updateAppearance(GraphController controller) {
        owner.formatLabel(label, model, false);

        // Identity comparison: only the exact shared Fonts instances are mapped; any other font
        // becomes plain baseFont.
        if (label.getFont() == Fonts.BOLD_FONT) label.setFont(boldFont);
        else if (label.getFont() == Fonts.ITALIC_FONT) label.setFont(italicFont);
        else if (label.getFont() == Fonts.BOLD_ITALIC_FONT) label.setFont(boldItalicFont);
        else label.setFont(baseFont);

        Color rgb = Color.WHITE;
        Color textColor = label.getForeground();
        boolean enabled = true;

        Flags fl = getModelNode().getFlags();
        // A first flag of 1 highlights with white text and takes precedence; otherwise a second
        // flag of 1 greys the label out by disabling it.
        if (fl.getFirst() == 1) {
            rgb = FilterPanelSingleton.HIGHLIGHT_BACKGROUND;
            textColor = Color.WHITE;
        } else if (fl.getSecond() == 1) {
            enabled = false;
        }

        label.setBackground(rgb);
        label.setForeground(textColor);
        label.setEnabled(enabled);
    }

    public String getTooltipText() {
        // Plain model text, without the marker added by toDisplayString.
        return getModelNode().toString();
    }

    /**
     * format the given component to represent this object
     * <p/>
     * Implemented here because we are its own cell decorator.
     */
    public void formatLabel(JLabel component, Object node, boolean isSelected) {
        component.setText(toDisplayString(node));
    }


    /**
     * Returns the text of the model node followed by a marker.
     */
    public String toDisplayString(Object node) {
        // The node argument is ignored; the text always comes from this label's own model.
        String s = model.toString() + "@@@";
        return s;
    }
}
