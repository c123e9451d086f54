/*
 * Header item renderer that lets a CellDecorator format one reused label, then fits it to the
 * matrix. The font follows the view's cell size but keeps the bold choice made by the delegate,
 * and icons are dropped on small cells. A selected item gets an opaque selection-color background
 * with white text.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.DefaultRendererDelegate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableCellRenderer;

public class StyledCellRenderer extends DefaultTableCellRenderer implements ItemRenderer {

    /**
     * Never null: setDelegate ignores null, so getCellComponent can call it without a check.
     */
    private CellDecorator delegate = new DefaultRendererDelegate();

    // =========================================================================

    public StyledCellRenderer() {
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        setForeground(Color.BLACK);

    }

    // =========================================================================
    // housekeeping

    public CellDecorator getDelegate() {
        return delegate;
    }

    public void setDelegate(CellDecorator del) {
        if (del != null) delegate = del;
    }

    // =========================================================================
    // implementation

    public Component getCellComponent(final MatrixHeader header, Object value,
            boolean selected, boolean hasFocus) {
        // Let the delegate configure this renderer for the value
        delegate.formatLabel(this, value, selected);
        // Apply any font changes
        try {
            // If this lookup throws, the empty catch keeps whatever font the delegate set.
            Font fnt = header.view.getCellFont(getFont().isBold());
            setFont(fnt);
        } catch (Exception ex) {
        }

        // Below 12-pixel cells the view's cell font is its 8-point one, and the icon is removed.
        if (header.view.getCellSize() < 12) setIcon(null);

        // Handle selection
        if (selected) {
            setOpaque(true);
            setBackground(header.view.getSelectionColor());
            setForeground(Color.WHITE);

        } else {
            setOpaque(false);
            // Because the renderer is reused, white text left over from a selected item is reset
            // here. The test compares by reference, so it matches only the Color.WHITE constant.
            if (getForeground() == Color.WHITE) setForeground(Color.BLACK);
        }
        return this;
    }

}
