package com.miretra.widgets.actionlist;

import com.miretra.util.MultiKeySorter;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.MessageRow;

/**
 * Row-number column, 30 px wide, at most 50. The null comparator is passed on to setComparator.
 */
public class NumberColumn extends ColumnSpec {

	final ActionListModel model;

	public NumberColumn(ActionListModel model) {
		super();

		this.model = model;

		super.setTitle("#");
		super.setColumnClass(Integer.class);
		super.setWidth(30);
		super.setMaxWidth(50);
		super.setSorter((MultiKeySorter)null);
	}

	@Override
	public Object getValue(Object object) {

		if (object instanceof MessageRow)
			return null;

		if (model.ascending) {
			// In ascending mode this shows the index returned by indexOf plus one, so numbering
			// starts at 1.
			return new Integer(model.indexOf(object) + 1);
		} else {
			// In descending mode this shows count minus index: with 3 items, index 0
			// shows 3.
			return new Integer(model.getRowCount() - model.indexOf(object));
		}

	}
}
