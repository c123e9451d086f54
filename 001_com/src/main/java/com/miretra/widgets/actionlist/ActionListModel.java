/*
 * Table model for a list of actions, with a number column and a text column. Items are stored
 * reversed unless ascending is set, and the columns read the flags below when they render.
 */
package com.miretra.widgets.actionlist;

import com.miretra.widgets.table.DataTableModel;

import java.util.ArrayList;
import java.util.List;

public class ActionListModel extends DataTableModel {

	final boolean ascending; // if true, #col goes 1,2,3.if false, 3,2,1
	final boolean evaluation;

	boolean truncated = false;

	public ActionListModel() {
		this(false, false, true);
	}

	public ActionListModel(boolean ascending, boolean evaluation, boolean indicate) {

		super(false);

		addColumn(
			new NumberColumn(this));

		addColumn(
			new ActionTextColumn(this));

		this.ascending=ascending;
		this.evaluation=evaluation;
	}

	public void setItems(List items) {
		// Descending mode reverses the list by inserting each item at index 0, so [a, b, c]
		// becomes [c, b, a].
		if (!ascending) {
			ArrayList temp = new ArrayList();
			for (int i=0;i<items.size(); i++)
				temp.add(0,items.get(i));
			super.setRows(temp);
		} else {
			super.setRows(items);
		}
	}

	public void setTruncated(boolean t) {
		truncated = t;
	}

	/**
	 * Returns null for rows that are not RestructureActions, such as message rows.
	 */
	public com.miretra.foundation.restructuring.RestructureAction getItemAt(int row) {

		if (getRow(row) instanceof com.miretra.foundation.restructuring.RestructureAction)
			return (com.miretra.foundation.restructuring.RestructureAction) getRow(row);
		else
			return null;

	}

}
