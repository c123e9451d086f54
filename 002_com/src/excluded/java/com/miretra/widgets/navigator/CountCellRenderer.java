/*
 * Renders the Integer-typed cells of a navigator table as plain text, reusing the icon renderer's
 * setup and then dropping its icon.
 */
package com.miretra.widgets.navigator;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

class CountCellRenderer extends IconCellRenderer {
	final NavigatorTable table2;

	CountCellRenderer(NavigatorTable table) {
		super(table);
		this.table2 = table;
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		 setHorizontalAlignment(4);
		 // Clears the kind icon that the superclass chose from the row's tooltip.
		 setIcon(null);
		if (isSelected) {
			setForeground(Color.WHITE); 
		} else {
			setForeground(Color.BLACK); 
		}
		return this;
	}
}
