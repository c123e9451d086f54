/*
 * Sortable table model that holds a navigable flag, which NameColumn reads to add its navigation
 * hint. It returns a row as a NavigatableItem, or null when the row is anything else.
 */
package com.miretra.widgets.navigator;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.widgets.table.SortableTableModel;

public class ItemTableModel extends SortableTableModel {
	final boolean navigable;

	public ItemTableModel(boolean navigable) {
		super(true);
		this.navigable = navigable;
	}

	public NavigatableItem getItem(int row) {
		if ((getRow(row) instanceof NavigatableItem)) {
			return (NavigatableItem) getRow(row);
		}
		return null;
	}
}
