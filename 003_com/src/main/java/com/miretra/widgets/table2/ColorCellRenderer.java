package com.miretra.widgets.table2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * A cell renderer that shows the color for a color value.
 * <ul>
 * <li>optional border (2 pixels top and bottom, 5 left and right)</li>
 * <li>tooltip for the color value (RGB)</li>
 * </ul>
 */
public class ColorCellRenderer extends JLabel implements TableCellRenderer {

    Border unselectedBorder = null;
    Border selectedBorder = null;

    boolean bordered = true;

    /**
     * Border visibility is fixed at construction; the two borders are built lazily once and then
     * reused.
     */
    public ColorCellRenderer(boolean isBordered) {
        super();
        this.bordered = isBordered;
        setOpaque(true); //MUST do this for background to show up.
    }

    public Component getTableCellRendererComponent(
                            JTable table, Object color,
                            boolean isSelected, boolean hasFocus,
                            int row, int column) {
        // Expects a non-null Color; a null or other value fails at the cast or the tooltip.
        Color newColor = (Color)color;
        setBackground(newColor);
        if (bordered) {
            if (isSelected) {
                if (selectedBorder == null) {
                    selectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
                                              table.getSelectionBackground());
                }
                setBorder(selectedBorder);
            } else {
                if (unselectedBorder == null) {
                    unselectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
                                              table.getBackground());
                }
                setBorder(unselectedBorder);
            }
        }
        
        setToolTipText("RGB value: " + newColor.getRed() + ", "
                                     + newColor.getGreen() + ", "
                                     + newColor.getBlue());
        return this;
    }
}
