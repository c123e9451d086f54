/*
 * Checkbox column that shows and toggles whether an entry is enabled; ConfigTable adds it only in
 * edit mode, as the first column.
 */
package com.miretra.seaview.metrics.config;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.table.TableCellEditor;

class EnabledColumn extends ConfigColumn {

    private final DefaultCellEditor checkEditor;

    final ConfigTable table;

    EnabledColumn(ConfigTable table) {
        super(table);
        this.checkEditor = new DefaultCellEditor(new JCheckBox());
        this.table = table;

        setHeader(" ");
        setColumnClass(Boolean.class);
        setEditable(true);

        // Sized to a checkbox's preferred width so the column just fits the check mark.
        setWidth((int) (new JCheckBox().getPreferredSize().getWidth()));
        setTooltip("Enabled/Disabled in this configuration");

    }

    @Override
    public Object getValue(ConfigEntry me) {
        return new Boolean(me.isEnabled());
    }

    @Override
    TableCellEditor getEditor(ConfigEntry me) {
        return checkEditor;
    }

    @Override
    boolean setValue(ConfigEntry me, Object value) {
        boolean newValue = ((Boolean) value).booleanValue();

        // XOR is true only when the state differs, e.g. enabled true with value true gives no
        // change and no MODIFIED event.
        boolean changed = me.isEnabled() ^ newValue;
        if (changed) {
            me.setEnabled(newValue);
        }
        return changed;
    }

}
