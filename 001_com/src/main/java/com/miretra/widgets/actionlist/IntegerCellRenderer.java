/*
 * Renders the number column with the same action-based font and colours as StringCellRenderer,
 * then right-aligns the value.
 */
package com.miretra.widgets.actionlist;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

class IntegerCellRenderer extends StringCellRenderer {

	IntegerCellRenderer(ActionTable owner) {
		super(owner);
	}

	public final Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		super.getTableCellRendererComponent(
			table,
			value,
			isSelected,
			hasFocus,
			row,
			column);

		// Set on every call, after the superclass has configured the label.
		setHorizontalAlignment(SwingConstants.RIGHT);

		return this;
	}

}
