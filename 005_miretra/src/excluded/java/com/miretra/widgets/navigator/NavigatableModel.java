/*
 * Base table model for rows of NavigatableItem objects mixed with GroupRow headers, offering a
 * name column and an integer column that subclasses refine; no cell is editable.
 */
package com.miretra.widgets.navigator;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.widgets.table.GroupRow;
import com.miretra.widgets.table.ObjectColumn;
import com.miretra.widgets.table.ObjectTableModel;

/**
 * Table model whose rows are navigatable items.
 */
public class NavigatableModel extends ObjectTableModel {

  private final boolean showNavigateHint;

	public NavigatableModel(boolean navigate) { super(true);
      this.showNavigateHint = navigate;
  }

  public NavigatableItem getItemAt(int row) {
    // Rows that are not items, such as group headers, give null.
    return this.getRowObject(row) instanceof NavigatableItem ? (NavigatableItem)this.getRowObject(row) : null;
  }

  public boolean canEdit(int row, int col) {
    return false;
  }

  public class NameColumn extends ObjectColumn {

    public NameColumn(String nm) {
      super.setTitle(nm);
      super.setColumnClass(String.class);
      super.setPreferredWidth(500);
    }

    @Override
    public Object getValue(Object obj) {

      if (obj instanceof GroupRow)
          return ((GroupRow)obj).toString();

      // The hint appears only when the model was built with navigate true and the item has a path.
      if (showNavigateHint && obj instanceof NavigatableItem && ((NavigatableItem)obj).hasPath())
         return ((NavigatableItem)obj).name + " [Double-click to navigate]";

      // Any row that is neither a GroupRow nor a NavigatableItem fails this cast.
      return ((NavigatableItem)obj).name;
    }

  }

	public class IntegerColumn extends ObjectColumn {

		public IntegerColumn(String nm) {
			super.setTitle(nm);
			super.setColumnClass(Integer.class);
			super.setPreferredWidth(25);
			super.setMaxWidth(50);
		}

		@Override
		public Object getValue(Object obj) {
			// Non-group rows fall back to the model's getRowValue; subclass columns override this.
			return (obj instanceof GroupRow) ? null : NavigatableModel.this.getRowValue(obj);
		}
	}
}
