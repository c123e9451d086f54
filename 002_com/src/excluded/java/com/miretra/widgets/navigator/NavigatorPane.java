/*
 * Wraps a navigator table in a scroll pane with a white viewport, and exposes the table, its model
 * as an ItemTableModel and its selected item.
 */
package com.miretra.widgets.navigator;

import com.miretra.foundation.navigatable.NavigatableItem;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class NavigatorPane extends JScrollPane {

	private final NavigatorTable table;

	public NavigatorPane(NavigatorTable table) {
		super(table);
		this.table = table;
		// Colors the viewport area that the table rows do not cover.
		getViewport().setBackground(Color.WHITE);
	}

	public JTable getTable() {
		return table;
	}

	public ItemTableModel getModel() {
		return (ItemTableModel) table.getModel();
	}

	public NavigatableItem getSelectedItem() {
		return table.getSelectedItem();
	}
}
