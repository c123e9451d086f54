/*
 * Renders each entry of the diagram selector combo as a label showing the diagram model's name,
 * plus a violation count for runtime layerings. It also pushes the diagram's description into
 * tooltips on both this label and the owning panel's combo. One label instance serves every cell,
 * so each call resets its text, colors and tooltip.
 */
package com.miretra.widgets.layering.views;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.widgets.layering.connector.DiagramCanvas;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class DiagramCellRenderer extends JLabel implements ListCellRenderer {

    final DiagramSelectorPanel owner;

    public DiagramCellRenderer(DiagramSelectorPanel owner) {
        super();
        this.owner = owner;
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    /**
     * Non-canvas values and unnamed diagrams keep the placeholder text. A description is used only
     * when a name exists, so an unnamed diagram gets no tooltip.
     */
    public Component getListCellRendererComponent(JList list, Object o, int index, boolean isSelected, boolean cellHasFocus) {
        String tt = null;
        String text = "Diagram {untitled}";
        if (o instanceof DiagramCanvas) {
            Diagram d = ((DiagramCanvas) o).getDiagramModel();
            if (d.getName() != null) {
                text = d.getName();
                if (d.getDescription() != null) {
                    tt = d.getDescription();
                }
            }
            if (d instanceof RuntimeLayering) {
                text += " (" + ((RuntimeLayering) d).countViolations() + " violations)";
            }
        }
        this.setText(text);
        // Both branches below overwrite this, so the combo ends up with the description tooltip,
        // or null, of the last rendered cell.
        owner.diagramCombo.setToolTipText(text);
        if (isSelected || cellHasFocus) {
            setBackground(Color.LIGHT_GRAY);
            setForeground(list.getSelectionForeground());
            owner.diagramCombo.setToolTipText(tt);
            this.setToolTipText(tt);
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
            owner.diagramCombo.setToolTipText(tt);
            this.setToolTipText(tt);
        }
        return this;
    }
}
