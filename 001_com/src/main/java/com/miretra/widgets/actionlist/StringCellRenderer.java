/*
 * Colours action list cells from the RestructureAction in their row. Failed applied actions are
 * red and other applied ones use the table colour. The rest are grey or black, as the owning
 * table's greyed flag says.
 */
package com.miretra.widgets.actionlist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class StringCellRenderer extends DefaultTableCellRenderer {

	final ActionTable owner;
	private final Font defaultFont;

	StringCellRenderer(ActionTable owner) {
		// Captures the font the renderer has at construction, so each styled branch resets to it.
		defaultFont = getFont();
		this.owner = owner;
	}

	public Component getTableCellRendererComponent(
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

			com.miretra.foundation.restructuring.RestructureAction action = owner.getActionModel().getItemAt(row);

		if (action != null) {
			if (action.isApplied() && action.getDescriptionText() == null) {
				// an executed action.

				if (action.getFailureMessage() != null) {
					// error: red font
					setFont(defaultFont);
					// The foreground changes only when the cell is unselected, so selected cells
					// keep the selection colours the superclass set.
					if (!isSelected)
						setForeground(Color.RED);
				} else {
					// default font and colour
					setFont(defaultFont);
					if (!isSelected)
						setForeground(table.getForeground());
				}

			} else {
				// not executed or not valid
				setFont(defaultFont);
				if (!isSelected)
					if (owner.greyed) {
					setForeground(Color.GRAY);
					} else {
						setForeground(Color.BLACK);
					}
			}
		}

		return this;
	}

}
