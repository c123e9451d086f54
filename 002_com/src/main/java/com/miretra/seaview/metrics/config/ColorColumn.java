/*
 * Swatch column for each entry's chart colour, edited through one shared colour editor built on
 * the table's parent component; an edit counts as a change only when the new colour differs from
 * the stored one.
 */
package com.miretra.seaview.metrics.config;

import java.awt.Color;

import javax.swing.table.TableCellEditor;

import com.miretra.widgets.table.ColorCellEditor;
import com.miretra.widgets.table2.ColorCellRenderer;

class ColorColumn extends ConfigColumn {

    private final ColorCellEditor colorEditor;

    final ConfigTable table;

    ColorColumn(ConfigTable table) {
        super(table);
        this.colorEditor = new ColorCellEditor(table.parent);
        this.table = table;

        setHeader(" ");
        setColumnClass(Color.class);
        setWidth(25);

        setEditable(true);
        setRenderer(new ColorCellRenderer(true));

        setTooltip("Color to use in charts");
    }

    @Override
    public Object getValue(ConfigEntry me) {
        // Disabled entries always show light gray instead of their stored colour.
        return me.isEnabled() ? me.getColor() : Color.LIGHT_GRAY;
    }

    @Override
    TableCellEditor getEditor(ConfigEntry me) {
        return colorEditor;
    }

    @Override
    boolean setValue(ConfigEntry me, Object value) {
        // An unchanged colour returns false, so ConfigTable fires no MODIFIED event for it.
        boolean changed = !me.getColor().equals((Color) value);
        if (changed) {
            me.setColor((Color) value);
        }
        return changed;
    }

}
