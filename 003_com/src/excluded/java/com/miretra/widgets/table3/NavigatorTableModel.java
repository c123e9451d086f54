package com.miretra.widgets.table3;

import com.miretra.foundation.restructure.RestructureAction;
import com.miretra.util.NodeFilter;
import com.miretra.widgets.table2.ObjectColumn;
import com.miretra.widgets.table2.ObjectTableModel;
import com.miretra.widgets.table2.SectionRow;

import java.util.ArrayList;
import java.util.List;

/**
 * A TableModel that displays NavigatableItems. It has a column to show the row number
 * and a column to display the row's NavigatableItem in String form
 */

public class NavigatorTableModel extends ObjectTableModel {

	private final boolean keepOrder, showNavigateHint;

	public NavigatorTableModel() {
		this(false, false);
	}

	public NavigatorTableModel(boolean keepOrder, boolean showNavigateHint) {
		super(false);
		addColumn(new RowNumberColumn());
		addColumn(new ActionColumn());
		this.keepOrder = keepOrder;
		this.showNavigateHint = showNavigateHint;
	}

	/**
	 * Reverse the order of the items, unless the model keeps the given order
	 */
	@Override
	public void setRows(List v) {
		//loops through the contents of the List, copying it to a new List in reverse
		if (!keepOrder) {
			// Inserting each item at index 0 reverses the list, so [a, b, c] becomes [c, b, a].
			java.util.List<Object> reversed = new ArrayList<Object>();
			for (int i = 0; i < v.size(); i++) {
				Object o = v.get(i);
				reversed.add(0, o);
			}

			super.setRows(reversed);
		} else
			super.setRows(v);
	}

	/**
	 * Section rows and any other non-action rows give null. The renderer relies on this to leave
	 * them uncoloured.
	 */
	public RestructureAction getItemAt(int row) {
		if (getRow(row) instanceof RestructureAction)
			return (RestructureAction) getRow(row);
		else
			return null;
	}

	public boolean isEditable(int row, int col) {
		return false;
	}

	/**
	 * Table column showing the row number
	 */

	public class RowNumberColumn extends ObjectColumn {

		public RowNumberColumn() {
			super.setName("#");
			// The Integer column class makes NavigatorTable pick its Integer renderer for this
			// column.
			super.setColumnClass(new Integer(0).getClass());
			super.setWidth(25);
			super.setMaxWidth(50);
			super.setSorter((NodeFilter) null);
		}

		@Override
		public Object getValue(Object row) {
			// Section rows get no number. Without keepOrder the rows were reversed, so the number
			// falls as rowIndex rises and rows keep their numbering from the original list.
			if (row instanceof SectionRow)
				return null;
			else
				return keepOrder ? new Integer(rowIndex(row)) : new Integer(getVisibleRowCount() - rowIndex(row) + 1);

		}
	}

	/**
	 * Table column showing each row in String form
	 */

	public class ActionColumn extends ObjectColumn {

		public ActionColumn() {
			super.setName("Action");
			// The String column class makes NavigatorTable pick LinkAwareRenderer for this column.
			super.setColumnClass((new String()).getClass());
			super.setWidth(500);
		}

		@Override
		public Object getValue(Object row) {
			// The hint appears only when a double-click can navigate, that is, when the action's
			// item exists and has a path.
			if (row instanceof SectionRow)
				return row.toString();
			else if (showNavigateHint && row instanceof RestructureAction
					&& ((RestructureAction) row).getNavigatableItem() != null
					&& ((RestructureAction) row).getNavigatableItem().hasPath())
				return row.toString() + " [Double-click to navigate]";
			else
				return row.toString();
		}
	}
}
