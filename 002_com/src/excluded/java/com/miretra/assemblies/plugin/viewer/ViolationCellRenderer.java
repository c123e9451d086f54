/*
 * Renders violation table cells by letting the owning column choose the label text, while this
 * class sets the colour: new violations get the first palette colour and others black. Values that
 * are not violations show their string form in black. Selected rows always use white text.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.widgets.colors.Palette;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders violation cells, highlighting new violations.
 */
class ViolationCellRenderer extends DefaultTableCellRenderer {

	final ViolationColumn column;

	ViolationCellRenderer(ViolationColumn column) {

		this.column = column;

	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		JLabel lab = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value instanceof IViolation) {
			IViolation vio = (IViolation) value;
			// Each column subclass overrides renderLabel, so the same violation object shows as
			// its diagram, weight, flag or from/to side depending on the column.
			this.column.renderLabel(lab, vio);
			if (vio.isNew()) {
				lab.setForeground(isSelected ? Color.WHITE : Palette.colors[0]);
			}
			else {
				lab.setForeground(isSelected ? Color.WHITE : Color.BLACK);
			}
		}
		else {
			lab.setText(value != null ? value.toString() : null);
			lab.setForeground(isSelected ? Color.WHITE : Color.BLACK);
		}

		return lab;
	}

}
