package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.widgets.colors.ColorScheme;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Overrides {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
 * to render cell style features according to the properties of the violations in the data rows, e.g. show
 * new violations in a highlight colour.</p>
 */
class ViolationCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Column that supplies the cell text through renderCell; the renderer only decides the text
	 * colour.
	 */
	final ViolationColumn column;


	ViolationCellRenderer(ViolationColumn column) {
		this.column = column;
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

		// superclass returns this label pre-rendered with ordinary external characteristics e.g. select colours
		JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		// only look for properties on object of expected type, not on e.g. null values
		if (value instanceof IViolation) {
			// The cast is safe only inside this instanceof check, so null and foreign values never
			// reach renderCell.
			IViolation xde = (IViolation)value;

			// label item according to its column property
			column.renderCell(c, xde);

			// if this violation is flagged as "new" add changed property formatting to the label (text colour)
			if(xde.isNew()) {
				 // Selected rows always use white text, so the "new" highlight shows only on rows
				 // that are not selected.
				 c.setForeground(isSelected ? Color.WHITE : ColorScheme.highlightColors[0]);
			}
			else
				c.setForeground(isSelected ? Color.WHITE : Color.BLACK);

		} else {
			// non standard values displayed according to package pre-rendering (should be none)
			c.setText(value != null ? value.toString() : null);
			// Fallback rows still get their foreground reset, because the renderer label is reused
			// for every cell and would otherwise keep the last row's colour.
			c.setForeground(isSelected ? Color.WHITE : Color.BLACK);

		}

		// return JTable cell renderer with extra feature rendering applied
		return c;
	}

}
