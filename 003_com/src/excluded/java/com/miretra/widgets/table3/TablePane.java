/*
 * Scroll pane around one NavigatorTable on a white viewport, passing selection lookups to the
 * table; getTableModel casts, so the table's model must be a NavigatorTableModel.
 */
package com.miretra.widgets.table3;

import com.miretra.foundation.navigatable.NavigatableItem;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A scrolling table that handles NavigatableItems
 */

public class TablePane extends JScrollPane {

	private final NavigatorTable table;

	public TablePane(NavigatorTable table) {
		super(table);
		this.table = table;
		getViewport().setBackground(Color.WHITE);
	}

	public JTable getTable() {
		return table;
	}

	public NavigatorTableModel getTableModel() {
		return (NavigatorTableModel) table.getModel();
	}

	public NavigatableItem getSelectedItem() {
		return table.getSelectedItem();
	}

}
