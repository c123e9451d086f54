/*
 * Supplies one reused label component that MatrixView reconfigures for each cell and stamps
 * through its CellRendererPane. The font follows the view's cell size, the text turns white when
 * selected, and a null value shows no text.
 */
package com.miretra.widgets.matrix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultCellRenderer extends DefaultTableCellRenderer implements CellRenderer {

    public DefaultCellRenderer() {
        // Non-opaque, so the selection or diagonal fill already painted under the cell stays
        // visible.
        setOpaque(false);
        setForeground(Color.BLACK);
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }

    public Component getCellComponent(MatrixView matrix, Object value, boolean selected) {
        setFont(matrix.getCellFont(false));
        setForeground(selected ? Color.WHITE : Color.BLACK);
        if (value == null)
            setText(null);
        else
            setText(value.toString());
        return this;
    }

    public void decorateCell(MatrixView matrix, Object value, boolean selected, Graphics2D g,
            Rectangle r) {
        // nothing
    }

}
