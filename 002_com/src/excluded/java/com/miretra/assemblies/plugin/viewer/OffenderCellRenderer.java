package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.navigatable.IOffender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for every offender column: red when XS rose, dark green when it fell, black when
 * unchanged.
 */
class OffenderCellRenderer extends DefaultTableCellRenderer {

	final OffenderColumn column;

	OffenderCellRenderer(OffenderColumn offenderColumn) {
		this.column = offenderColumn;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
		if (value instanceof IOffender) {
			IOffender d = (IOffender) value;

			// let the knowledgeable call up superclasses configure the label (like 'column')
			//  -- this label will be the one used for every cell in this column
			this.column.renderLabel(label, d);

			// Colour depends on the whole row's trend, so all cells in a row share it.
			if(d.getXS().intValue() > d.getOldXS().intValue()) {
				label.setForeground(isSelected ? Color.WHITE : Color.RED);

			} else if(d.getXS().intValue() < d.getOldXS().intValue()) {
				label.setForeground(isSelected ? Color.WHITE : new Color(0, 128, 0));  // dark green
				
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
