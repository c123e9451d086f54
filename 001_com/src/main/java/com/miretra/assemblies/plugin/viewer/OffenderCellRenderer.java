package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Overrides {@link DefaultTableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
 * to render cell style features according to the properties of the offenders in the data rows, e.g. show
 * grown XS in red and shrunk XS in green.</p>
 */
class OffenderCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Column that sets the text; this renderer only colours it.
	 */
	final OffenderColumn column;


	OffenderCellRenderer(OffenderColumn column) {
		this.column = column;
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

		// superclass returns this label pre-rendered with ordinary external characteristics e.g. select colours
		JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		// only look for properties on object of expected type, not on e.g. null values
		if (value instanceof IOffender) {
			// Only offenders reach the XS comparisons below.
			IOffender offender = (IOffender)value;

			// label item according to its column property
			column.renderValue(c, offender);

			// colour the text by whether the XS grew, shrank or stayed the same
			if(offender.getXS().intValue()>offender.getOldXS().intValue())
				 c.setForeground(isSelected ? Color.WHITE : Color.RED);
			else if(offender.getXS().intValue()<offender.getOldXS().intValue())
				c.setForeground(isSelected ? Color.WHITE : new Color(0,128,0));
			else
				c.setForeground(isSelected ? Color.WHITE : Color.BLACK);

		} else {
			// non standard values displayed according to package pre-rendering (should be none)
			c.setText(value != null ? value.toString() : null);
			// Colour is reset because the label is reused for every cell.
			c.setForeground(isSelected ? Color.WHITE : Color.BLACK);

		}

		// return JTable cell renderer with extra feature rendering applied
		return c;
	}

}
