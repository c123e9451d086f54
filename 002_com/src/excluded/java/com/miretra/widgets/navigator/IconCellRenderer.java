/*
 * Renders the String-typed cells of a navigator table, picking white or black text by selection
 * and an icon from the row item's tooltip kind. The item is fetched from the table's own model by
 * row rather than taken from the cell value. Every cell of a row therefore gets the same icon.
 */
package com.miretra.widgets.navigator;

import com.miretra.foundation.navigatable.NavigatableItem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class IconCellRenderer extends DefaultTableCellRenderer {
	final NavigatorTable table;

	IconCellRenderer(NavigatorTable table) {
		this.table = table;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		if (isSelected) {
			setForeground(Color.WHITE); 
		} else {
			setForeground(Color.BLACK); 
		}
		// The table's model must be an ItemTableModel or this cast throws. getItem returns null
		// for rows that are not NavigatableItem, which then take the no-icon branch.
		NavigatableItem itemObj = ((ItemTableModel) this.table.getModel()).getItem(row);
		if ((itemObj instanceof NavigatableItem)) {
			NavigatableItem item = (NavigatableItem) itemObj;
			String tip = ((NavigatableItem) item).tooltip;
			// Requires a non-null tooltip, since equals is called on it. Kinds not matched below
			// get the bundle icon.
			if (tip.equals("class")) {
				 setIcon(NavigatorTable.icons.getIcon("java/class.gif").toIcon());
			} else if (tip.equals("method")) {
				 setIcon(NavigatorTable.icons.getIcon("java/method.gif").toIcon());
			} else if (tip.equals("field")) {
				 setIcon(NavigatorTable.icons.getIcon("java/field.gif").toIcon());
			} else if (tip.equals("jar")) {
				 setIcon(NavigatorTable.icons.getIcon("java/jar.gif").toIcon());
			} else if ((tip.equals("meta-package")) || (tip.equals("package")) || (tip.equals("(default)"))) {
				 setIcon(NavigatorTable.icons.getIcon("java/package.gif").toIcon());
			} else if (tip.equals("folder")) {
				 setIcon(NavigatorTable.icons.getIcon("java/directory.gif").toIcon());
			} else {
				 setIcon(NavigatorTable.icons.getIcon("java/bundle.gif").toIcon());
			}
		} else {
			 setIcon(null);
		}
		return this;
	}
}
