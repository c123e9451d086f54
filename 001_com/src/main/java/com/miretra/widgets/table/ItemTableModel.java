/*
 * Exposes one ItemGroup as a table: one row per item, with the columns defined by the group's
 * first item.
 */
package com.miretra.widgets.table;

import javax.swing.table.AbstractTableModel;

import com.miretra.util.ColumnDescriptor;
import com.miretra.util.ItemGroup;

class ItemTableModel extends AbstractTableModel {

  final ItemGroup item;
  final CategoryPanel owner;

  ItemTableModel(CategoryPanel categoryPanel_, ItemGroup item_) {
    this.owner = categoryPanel_;
    this.item = item_;
  }

  public int getRowCount() {
    return item.count();
  }
  
  public int getColumnCount() {
    ColumnDescriptor descriptor = item.first();
    // An empty group has no first descriptor, so the table gets zero columns rather than failing.
    return (descriptor != null ? descriptor.getValues().length : 0);
  }

  public Object getValueAt(int row_, int col_) {
    // Assumes every item carries at least as many values as the first one.
    Object[] data = item.itemAt(row_).getValues();
    return data[col_];
  }
  
  public String getColumnName(int col_) {
    return item.first().getName(col_);
  }
}
