/*
 * Defines a metric column that reads, from each MetricsItem row, the MetricValue keyed by its
 * title. It draws that value with PercentCellRenderer in the given format and sorts by the raw
 * metric as a Double. Restructuring-op rows give null for value, text and sort key.
 */
package com.miretra.widgets.navigator;

import java.text.NumberFormat;

import com.miretra.widgets.table.RestructuringOp;

/**
 * Represents a spec of a metric column, whose cells are rendered with a given
 * number format and sorted as doubles.
 */
public class PercentColumn extends ValueColumn {
    private final String key;
    final StatsTableModel statsModel;

    public PercentColumn(StatsTableModel model, String title, NumberFormat format) {
        super(model, title);
        this.statsModel = model;
        super.setPreferredWidth(55);
        super.setMaxWidth(60);
        super.setCellRenderer(new PercentCellRenderer(model, format));
        // The title doubles as the metric key, so renaming the column changes which metric it
        // reads.
        key = title;
    }

    public Object getValue(Object rowObject) {
        if (rowObject instanceof RestructuringOp) {
            return null;
        }
        com.miretra.foundation.navigatable.MetricsItem node = (com.miretra.foundation.navigatable.MetricsItem) rowObject;

        com.miretra.foundation.navigatable.MetricValue result = node.getMetricValue(key);
        return result;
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

        // The metric must be stored as a Double, since this cast fails for any other Number type.
        return (Double) node.getMetric(key);
    }

}
