/*
 * Builds a read-only ObjectTable for navigator items that allows multi-interval selection and
 * hides grid lines. It installs IconCellRenderer for String columns and CountCellRenderer for
 * Integer columns. Columns reach these renderers through the column class they declare.
 */
package com.miretra.widgets.navigator;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.ResourceLocation;
import com.miretra.widgets.icons.ImageSourceImpl;
import com.miretra.widgets.table.ObjectTable;

import java.awt.Color;

import javax.swing.ListSelectionModel;

public class NavigatorTable extends ObjectTable {
	/**
	 * Shared by all tables and read by IconCellRenderer. Image names resolve under the classpath
	 * prefix /images/.
	 */
	static ImageSourceImpl icons = new ImageSourceImpl(ResourceLocation.ofClasspathPrefix("/images/"));

	public NavigatorTable() {
		this(null);
	}

	public NavigatorTable(ItemTableModel model) {
		super(true);
		if (model != null) {
			setModel(model);
		}

		setDefaultRenderer(String.class, new IconCellRenderer(this));
		setDefaultRenderer(Integer.class, new CountCellRenderer(this));

		setGridColor(Color.white);
		setShowVerticalLines(false);
		setShowHorizontalLines(false);

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public NavigatableItem getSelectedItem() {
		int row = getSelectedRow();
		// Only the lowest selected row counts, even under multiple selection. The result is null
		// when nothing is selected or the row holds no NavigatableItem.
		if ((row >= 0) && (row < getRowCount())) {
			Object rowObject = getRowObject(row);
			if ((rowObject instanceof NavigatableItem)) {
				return (NavigatableItem) rowObject;
			}
		}
		return null;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
