/*
 * Two-column table model over a list of operations held by reference. Column 0 shows each
 * operation's enabled flag and is the only editable column. Column 1 shows the operation's display
 * name.
 */
package com.miretra.tools.build;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class OperationTableModel extends AbstractTableModel {

  List<Operation> operations;

  public OperationTableModel(List<Operation> operations) {
    this.operations = operations;
  }

  public int getRowCount() {
    return operations.size();
  }

  public int getColumnCount() {
    return 2;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    switch (columnIndex) {
      case 0:
        return operations.get(rowIndex).getEnabled();

      case 1:
        return operations.get(rowIndex).getDisplayName();
    }
    return null;
  }

  /**
   * Any Boolean is applied as the row's enabled flag whatever the column index, and other values
   * are ignored.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (aValue instanceof Boolean) {
      operations.get(rowIndex).setEnabled((Boolean)aValue);
    }
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return true;
    }
    return false;
  }

  public Class<?> getColumnClass(int column) {
    // Column 0 holds the Boolean enabled flag, column 1 the String title.
    return column == 0 ? Boolean.class : String.class;
  }
}
