package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that applies a {@link LabelRenderer} to format the value
 * it is provided.
 */
public class FormattingTableCellRenderer extends DefaultTableCellRenderer {

	private final LabelRenderer formatter;

	/**
	 * Construct with the given formatter
	 * 
	 * @param formatter
	 */
	public FormattingTableCellRenderer(LabelRenderer formatter) {
		super();
		this.formatter = formatter;
	}

	/**
	 * @return the formatter used by this instance
	 */
	public final LabelRenderer getFormatter() {
		return formatter;
	}

	/**
	 * Left empty so the default rendering sets no text from the value; the formatter alone fills
	 * the label.
	 */
	public final void setValue(Object value) {
	}

	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		try {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			formatter.format2(this, value, isSelected);
		} catch (Exception e) {
			// A failing formatter is only logged, so one bad cell cannot stop the table painting.
			HeadwayLogger.warning(e.getMessage()
					+ " in getTableCellRendererComponent()");
		}
		// Runs even after a failure, so the cell always follows the table's enabled state.
		this.setEnabled(table.isEnabled());
		return this;
	}

}
