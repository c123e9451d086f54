package com.miretra.widgets.actionlist;

import com.miretra.util.ValueComparator;
import com.miretra.widgets.table.ItemColumn;
import com.miretra.widgets.table.SectionRow;

/**
 * Row-number column, 30 px wide, at most 50. The null comparator is passed on to setComparator.
 */
public class NumberColumn extends ItemColumn {

	final ActionListModel model;

	public NumberColumn(ActionListModel model) {
		super();

		this.model = model;

		super.setTitle("#");
		super.setType(Integer.class);
		super.setWidth(30);
		super.setMaxWidth(50);
		super.setComparator((ValueComparator)null);
	}

	@Override
	public Object render(Object object) {

		if (object instanceof SectionRow)
			return null;

		if (model.ascending) {
			// In ascending mode this shows the index returned by indexOf as it is, with no offset
			// added.
			return new Integer(model.indexOf(object));
		} else {
			// In descending mode this shows count minus index plus one: with 3 items, index 0
			// shows 4.
			return new Integer(model.getItemCount() - model.indexOf(object) + 1);
		}

	}
}
