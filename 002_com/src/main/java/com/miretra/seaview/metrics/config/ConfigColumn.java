package com.miretra.seaview.metrics.config;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.miretra.widgets.table.ColumnSpec;

/**
 * A column of the {@link ConfigTable}: it reads, edits and writes one value of each
 * {@link ConfigEntry} row.
 */
abstract class ConfigColumn extends ColumnSpec {

    /**
     * The table argument is not stored here.
     */
    ConfigColumn(ConfigTable table) {
    }

    @Override
    public Object getValue(Object row) {
        // Each row must be a ConfigEntry; any other row type throws ClassCastException.
        return getValue((ConfigEntry) row);
    }

    public abstract Object getValue(ConfigEntry entry);

    /** The editor for the entry's cell, or null where it cannot be edited. */
    abstract TableCellEditor getEditor(ConfigEntry entry);

    /** Writes the value to the entry, returning whether it changed. */
    abstract boolean setValue(ConfigEntry entry, Object value);

    void setHeader(String header) {
        setTitle(header);
    }

    void setRenderer(TableCellRenderer renderer) {
        setCellRenderer(renderer);
    }
}
