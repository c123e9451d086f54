/*
 * Read-only column showing each entry's metric title and scope; it supplies no editor and rejects
 * every value.
 */
package com.miretra.seaview.metrics.config;

import javax.swing.table.TableCellEditor;

class MetricColumn extends ConfigColumn {

    final ConfigTable table;

    MetricColumn(ConfigTable table) {
        super(table);
        this.table = table;

        setHeader("Metric (and scope)");
        setColumnClass(String.class);
        setPreferredWidth(300);
        setRenderer(table.cellRenderer);

    }

    @Override
    public Object getValue(ConfigEntry me) {
        return me.toString();
    }

    @Override
    TableCellEditor getEditor(ConfigEntry me) {
        return null;
    }

    @Override
    boolean setValue(ConfigEntry me, Object value) {
        return false;
    }

    @Override
    public String getText(Object me) {
        // The text form is the metric's key, not the displayed title and scope.
        return ((ConfigEntry) me).getBounds().getMetric().getKey();
    }
}
