/*
 * Renders a MetricValue cell as its value in the given NumberFormat and greys it when the value is
 * below its threshold. A null cell shows nothing.
 */
package com.miretra.widgets.navigator;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class PercentCellRenderer extends DefaultTableCellRenderer {
	private final NumberFormat format;
	final StatsTableModel model;

	public PercentCellRenderer(StatsTableModel model, NumberFormat format) {
		this.model = model;
		this.format = format;
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		 setHorizontalAlignment(4);
		 // Cleared first so that a null value leaves a blank cell with no icon.
		 setText(null);
		 setIcon(null);
		if (value != null) {
			if (isSelected) {
				setForeground(Color.WHITE); 
			} else {
				setForeground(Color.BLACK); 
			}
			// Non-null values must be MetricValue, or this cast throws.
			com.miretra.foundation.navigatable.MetricValue stats = (com.miretra.foundation.navigatable.MetricValue) value;
		
			 setText(this.format.format(stats.value));

			// E.g. value 0.03 with threshold 0.05 turns grey, even on a selected row.
			if (stats.value < stats.threshold) {
				setForeground(Color.LIGHT_GRAY); 
			}
		}
		return this;
	}
}
