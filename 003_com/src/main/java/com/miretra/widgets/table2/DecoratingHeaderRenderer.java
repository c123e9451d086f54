/*
 * Wraps a header's existing default renderer. The constructor keeps that renderer and installs
 * itself in its place. Every header cell's value then passes through transformValue before the
 * wrapped renderer draws it, and through decorate afterwards when the result is a JLabel. Both
 * hooks receive the model column index and do nothing here.
 */
package com.miretra.widgets.table2;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A header renderer that wraps the standard JTableHeader renderer
 * 
 * 
 */
public class DecoratingHeaderRenderer implements TableCellRenderer {

	protected final TableCellRenderer defaultRenderer;

	public DecoratingHeaderRenderer(JTableHeader header) {
		defaultRenderer = header.getDefaultRenderer();
		header.setDefaultRenderer(this);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// When there is no table, the view index is used as the model index.
		int modelColumn = table == null ? column : table.convertColumnIndexToModel(column);
		value = transformValue(value, modelColumn);
		Component renderer = defaultRenderer.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		if (renderer instanceof JLabel) {
			decorate((JLabel) renderer, value, modelColumn);
		}
		return renderer;
	}

	protected Object transformValue(Object value, int modelColumnIndex) {
		return value;
	}

	protected void decorate(JLabel renderer, Object value, int modelColumnIndex) {

	}
}
