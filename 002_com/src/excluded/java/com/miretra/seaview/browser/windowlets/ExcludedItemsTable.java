/*
 * Shows RuleEntry rows in a sortable table with one "Excluded item" column; setItems replaces the
 * model's rows, and itemAt and getRowObject return the RuleEntry at a row, or null when the base
 * table has none.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.util.List;

public class ExcludedItemsTable extends SortableTable {
  private SortableTableModel model;

  public ExcludedItemsTable(boolean sorting) {
    super(sorting);

    model = new SortableTableModel(sorting);
    model.addColumn(new ExcludedItemColumn(this, "Excluded item"));

    setModel(model);

  }

    public void setItems(List<RuleEntry> list) {
    model.setRows(list);
  }

  /**
   * Returns null when the superclass has no object for the row.
   */
  public RuleEntry itemAt(int row) {
    RuleEntry label = null;

    // This calls the superclass version, since this class's getRowObject calls itemAt.
    if (super.getRowObject(row) != null)
          label = (RuleEntry)model.getRow(row);

    return label;
  }

  @Override
  public Object getRowObject(int row) {

    return itemAt(row);
  }


}
