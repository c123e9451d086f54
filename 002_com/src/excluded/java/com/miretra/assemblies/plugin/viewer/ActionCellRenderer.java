package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.restructuring.api.IAction;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer shared by action columns: text comes from the owning column, colour from whether the
 * action was last applied.
 */
class ActionCellRenderer extends DefaultTableCellRenderer {

	final ActionColumn column;

	ActionCellRenderer(ActionColumn actionColumn) {
		this.column = actionColumn;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
		if (value instanceof IAction) {
			IAction d = (IAction) value;

			// let the knowledgeable call up superclasses configure the label (like 'column')
			//  -- this label will be the one used for every cell in this column
			this.column.renderLabel(label, d);

			// Actions not applied last time are greyed out; selection always forces white text.
			if(!d.wasLastApplied()) {
				label.setForeground(isSelected ? Color.WHITE : Color.LIGHT_GRAY);	
			} else {
				label.setForeground(isSelected ? Color.WHITE : Color.BLACK);
			}
		} else {
			// this is odd, but possible along the way (such as an alternate label for a table)
			//   so, just show whatever we have
			label.setText(value != null ? value.toString() : null);
			label.setForeground(isSelected ? Color.WHITE : Color.BLACK);
		}

		return label;
	}
}
