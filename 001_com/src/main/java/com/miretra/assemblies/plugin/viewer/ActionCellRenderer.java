package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.restructuring.api.IAction;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Overrides {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
 * to render cell style features according to the properties of the actions in the data rows, e.g. show
 * actions that were not last applied in grey.</p>
 */
class ActionCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Column that supplies the cell text; this renderer only sets the colour.
	 */
	final ActionColumn column;


	ActionCellRenderer(ActionColumn column) {
		this.column = column;
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

		// superclass returns this label pre-rendered with ordinary external characteristics e.g. select colours
		JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		// only look for properties on object of expected type, not on e.g. null values
		if (value instanceof IAction) {
			// Only actions reach renderValue, so null cells fall through to the else branch.
			IAction action = (IAction)value;

			// label item according to its column property
			column.renderValue(c, action);

			// actions that were not last applied are shown in grey
			if(!action.wasLastApplied())
				 c.setForeground(isSelected ? Color.WHITE : Color.LIGHT_GRAY);
			else
				c.setForeground(isSelected ? Color.WHITE : Color.BLACK);

		} else {
			// non standard values displayed according to package pre-rendering (should be none)
			c.setText(value != null ? value.toString() : null);
			// Colour is reset because the renderer label is shared by all cells.
			c.setForeground(isSelected ? Color.WHITE : Color.BLACK);

		}

		// return JTable cell renderer with extra feature rendering applied
		return c;
	}

}
