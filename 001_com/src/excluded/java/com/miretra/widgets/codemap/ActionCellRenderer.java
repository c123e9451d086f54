/*
 * Table cell renderer that lets the standard renderer prepare its label, then hands Action values
 * to the owning ActionColumn for text and colour, and shows any other value as plain text in the
 * table's normal or selection foreground.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.restructuring.api.Action;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders actions through their column; other values as plain text.
 * 
 */
class ActionCellRenderer extends DefaultTableCellRenderer {
	final ActionColumn column;

	ActionCellRenderer(ActionColumn column) {
		this.column = column;
		

	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object vl, boolean isSelected, boolean hasFocus, int row,
			int column) {

		JLabel result = (JLabel) super.getTableCellRendererComponent(table, vl, isSelected, hasFocus, row, column);

		if (vl instanceof Action) {
			Action action = (Action) vl;
			this.column.renderLabel(table, result, action, isSelected);
		} else {
			result.setText(vl != null ? vl.toString() : null);
			result.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			// The icon is cleared for non-Action values because the same label instance is reused
			// for every cell.
			result.setIcon(null);
		}
		if (result != null) {
			result.setToolTipText("");
		}
		return result;
	}

}
