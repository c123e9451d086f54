/*
 * Builds the offenders model: a name column, two percent columns keyed by their titles, two size
 * columns, and a first sort on the last column.
 */
package com.miretra.widgets.navigator;

import java.text.NumberFormat;

public class StatsTableModel extends ItemTableModel {
	static NumberFormat percentFormat;
	static NumberFormat numberFormat;

	public StatsTableModel(boolean link) {
		super(link);
		// These static formats are replaced by every new instance and shared by all columns.
		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMinimumFractionDigits(2);
		percentFormat.setMaximumFractionDigits(2);
		numberFormat = NumberFormat.getInstance();

		addColumn(new NameColumn(this, "Offenders"));
		addColumn(new PercentColumn(this, "Tangled", percentFormat));
		addColumn(new PercentColumn(this, "Fat", numberFormat));
		addColumn(new SizeColumn(this, "Size", "Size"));
		addColumn(new SizeColumn(this, "XS", "Value"));

		sortBy(getColumnCount() - 1);
	}
}
