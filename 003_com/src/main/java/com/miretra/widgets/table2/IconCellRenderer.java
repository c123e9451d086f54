/*
 * Renders a centred icon with no text: the on icon for Boolean true and the off icon for every
 * other value, null included.
 */
package com.miretra.widgets.table2;

import com.miretra.widgets.CellDecorator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer that shows icons for true and false values.
 */
public class IconCellRenderer extends DefaultTableCellRenderer implements CellDecorator {

    protected final Icon onIcon, offIcon;

    public IconCellRenderer(Icon onIcon, Icon offIcon) {

        super();

        this.onIcon = onIcon;
        this.offIcon = offIcon;
        
        this.setHorizontalAlignment(SwingConstants.CENTER);

        // The label stays without text; setValue below only ever swaps the icon.
        setText(null);
    }
    
    @Override
    public void setValue(Object value) {
        if (value != null && value instanceof Boolean && ((Boolean)value).booleanValue()) {
            setIcon(onIcon);
        } else {
            setIcon(offIcon);
        }
    }


    // CellDecorator


    public void formatLabel(JLabel label, Object value, boolean isSelected) {
    }

    /**
     * Non-null values report this label's current text, not a rendering of the value itself.
     */
    public String toDisplayString(Object value) {
        return value != null ? getText() : null;
    }
}
