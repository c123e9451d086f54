/*
 * Defines a metric column that reads the metric under a separate key, shows it as a formatted
 * string and sorts by the raw Integer. The first sort is descending. Restructuring-op rows give
 * null for value, text and sort key.
 */
package com.miretra.widgets.navigator;

import com.miretra.widgets.table.RestructuringOp;

/**
 * Represents a spec of a metric column, whose cells show the metric as a
 * formatted String and are sorted as integers.
 */
public class SizeColumn extends ValueColumn {
    private final String key;
    final StatsTableModel statsModel;

    public SizeColumn(StatsTableModel model, String title, String key) {
        super(model, title);
        this.statsModel = model;
        super.setPreferredWidth(40);
        super.getSorter().setAscending(false);
        this.key = key;
    }

    public Object getValue(Object rowObject) {
        if (rowObject instanceof RestructuringOp) {
            return null;
        }
        com.miretra.foundation.navigatable.MetricsItem node = (com.miretra.foundation.navigatable.MetricsItem) rowObject;

        Number result = node.getMetric(key);
        // Uses StatsTableModel's static numberFormat, which is only set once a StatsTableModel has
        // been constructed.
        if (result != null)
            return StatsTableModel.numberFormat.format(result);

        return null;
    }

    public String getText(Object rowObject) {
        if (rowObject instanceof RestructuringOp) {
            return null;
        }
        return ((com.miretra.foundation.navigatable.MetricsItem) rowObject).label;
    }

    public Comparable getSortKey(Object value) {
        if (value instanceof RestructuringOp) {
            return null;
        }

        com.miretra.foundation.navigatable.MetricsItem node = (com.miretra.foundation.navigatable.MetricsItem) value;

        // Sorting on the raw number rather than the text keeps 1,000 above 999. A non-Integer
        // metric throws here.
        return (Integer) node.getMetric(key);

    }

}
