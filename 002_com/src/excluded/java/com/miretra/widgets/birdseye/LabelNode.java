/*
 * Shows a model vertex as a centered, opaque Swing label inside a component node. refresh asks the
 * supplied LabelRenderer to fill in the text and font, swaps marker fonts for fonts derived from
 * the default label font, and colors the label from the vertex's selection and active state. The
 * node is also a LabelRenderer itself and returns the vertex text with a fixed suffix.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.model.ElementStatus;
import com.miretra.foundation.model.ModelElement;
import com.miretra.foundation.model.ModelVertex;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.WidgetFonts;
import com.miretra.widgets.viz.GraphColors;
import com.miretra.widgets.viz.ViewOptions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class LabelNode extends ComponentNode implements LabelRenderer, LayoutNode {

    private final ModelVertex model;
    private final JLabel label;
    private final LabelRenderer listener;

    /**
     * Base for the derived fonts; taken from a fresh JLabel when the class loads.
     */
    private static final Font plainFont = new JLabel().getFont();

    private static final Font boldFont = plainFont.deriveFont(Font.BOLD);
    private static final Font italicFont = plainFont.deriveFont(Font.ITALIC);
    private static final Font boldItalicFont = plainFont.deriveFont(Font.BOLD | Font.ITALIC);

    public LabelNode(GraphCanvas canvas, ModelVertex model, LabelRenderer renderer) {
        super(canvas);

        this.model = model;
        listener = renderer;

        label = new JLabel();
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);

        // Runs before sizing so the component is measured with its real text and font. A null
        // context is fine here because refresh does not read it.
        refresh(null);
        super.sizeToComponent(label, 2);
    }

    @Override
    public Component getComponent() {
        return label;
    }

    @Override
    public ModelElement getEdge() {
        return model;
    }

    @Override
    public void refresh(ViewOptions context) {
        listener.updateLabel(label, model, false);

        // Compared by identity, so only the exact WidgetFonts instances are mapped; any other font
        // becomes plain.
        if (label.getFont() == WidgetFonts.BOLD)
            label.setFont(boldFont);

        else if (label.getFont() == WidgetFonts.ITALIC)
            label.setFont(italicFont);

        else if (label.getFont() == WidgetFonts.BOLD_ITALIC)
            label.setFont(boldItalicFont);

        else
            label.setFont(plainFont);

        Color background = Color.WHITE;
        Color color = label.getForeground();
        boolean enabled = true;

        ElementStatus status = getEdge().getStatus();

        // Selection is checked before the inactive state, so a selected label stays enabled.
        if (status.getSelectionState() == 1) {
            background = GraphColors.SELECTED;
            color = Color.WHITE;

        } else if (status.getActiveState() == 1) {
            // inactive
            enabled = false;
        }

        label.setBackground(background);
        label.setForeground(color);
        label.setEnabled(enabled);
    }

    @Override
    public String getDescription() {
        return getEdge().toString();
    }

    @Override
    public void updateLabel(JLabel label, Object obj, boolean asHtml) {
        label.setText(formatText(obj));
    }

    @Override
    public String formatText(Object obj) {
        // Ignores obj and always describes this node's own vertex.
        return model.toString() + "@@@";
    }
}
