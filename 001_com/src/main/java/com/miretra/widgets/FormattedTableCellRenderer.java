/*
 * The CellFormatter, not setValue, decides each cell's text and icon.
 */
package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer which uses a cell formatter to handle icon and text.
 */
public class FormattedTableCellRenderer extends DefaultTableCellRenderer {

	private final CellFormatter formatter;

	public FormattedTableCellRenderer(CellFormatter formatter) {
		this.formatter = formatter;
	}

	public final CellFormatter getFormatter() {
		return formatter;
	}

	/**
	 * Empty, so the default renderer's call to setValue sets no text; the formatter sets it
	 * instead.
	 */
	public final void setValue(Object value) {
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A failure in the default renderer or the formatter is logged as a warning, and the cell
		// renders with whatever was already set.
		try {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			formatter.decorate(this, value, isSelected);
		} catch (Exception e) {
			HeadwayLogger.warning(e.getMessage() + " in StandardTableCellRenderer.getTableCellRendererComponent() for " + value);
		}

		// Outside the try, so it still runs after a failure; cells look disabled when the table
		// is.
		this.setEnabled(table.isEnabled());

		return this;
	}
}
