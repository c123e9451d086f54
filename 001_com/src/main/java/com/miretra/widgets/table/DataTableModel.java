package com.miretra.widgets.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose columns are ColumnSpecs and whose rows are plain objects: each cell is the
 * value that its column's spec gives for the row object. A sorted model keeps its rows in the
 * order of the sorter of its sort column, the first column until sortBy picks another.
 */
public class DataTableModel extends AbstractTableModel {

  private final List<ColumnSpec> columns = new ArrayList<ColumnSpec>();

  private List rows = new ArrayList();

  /**
   * A value of -1 means unsorted; any other value is a column index, looked up through
   * getColumnSpec.
   */
  private int sortColumn;

  public DataTableModel(boolean sorted) {
    this.sortColumn = sorted ? 0 : -1;
  }

  /**
   * A model that is not sortable keeps its rows in the order given; a sortable one sorts them by
   * its sort column, the first column unless sortBy picked another.
   */
  public void setSortable(boolean sortable) {
    // Turning sorting on keeps a column chosen earlier by sortBy; it falls back to the first
    // column only if none was chosen.
    if (!sortable)
      sortColumn = -1;
    else if (sortColumn < 0)
      sortColumn = 0;
    applySort();
    fireTableDataChanged();
  }

  public void addColumn(ColumnSpec spec) {
    columns.add(spec);
    fireTableStructureChanged();
  }

  public ColumnSpec getColumnSpec(int column) {
    // An index out of range gives null, which sortBy and applySort treat as a column that cannot
    // sort.
    return column >= 0 && column < columns.size() ? columns.get(column) : null;
  }

  /**
   * A null list leaves the model without rows.
   */
  public void setRows(List newRows) {
    // The rows are copied into a new list, so later adds or removes on the caller's list do not
    // reach the model.
    rows = newRows == null ? new ArrayList() : new ArrayList(newRows);
    applySort();
    fireTableDataChanged();
  }

  public Object getRow(int row) {
    // Throws IndexOutOfBoundsException for a row out of range, unlike getColumnSpec, which returns
    // null.
    return rows.get(row);
  }

  /**
   * @return the position of the row object among the rows, or -1 when the model does not hold it
   */
  public int indexOf(Object row) {
    return rows.indexOf(row);
  }

  /**
   * Sorts the rows by the column's sorter; asked again for the same column, it reverses the order
   */
  public void sortBy(int column) {
    ColumnSpec spec = getColumnSpec(column);
    if (spec == null || spec.getSorter() == null)
      return;
    // On the same column the direction flips; a newly chosen column keeps its sorter's last
    // direction.
    if (column == sortColumn)
      spec.getSorter().setAscending(!spec.getSorter().isAscending());
    sortColumn = column;
    applySort();
    fireTableDataChanged();
  }

  /**
   * Sorts the rows by the column's sorter in the given direction
   */
  public void sortBy(boolean ascending, int column) {
    ColumnSpec spec = getColumnSpec(column);
    if (spec == null || spec.getSorter() == null)
      return;
    spec.getSorter().setAscending(ascending);
    sortColumn = column;
    applySort();
    fireTableDataChanged();
  }

  private void applySort() {
    ColumnSpec spec = getColumnSpec(sortColumn);
    // With sortColumn -1, or a column that has no sorter, the rows keep their order; otherwise the
    // rows become whatever list the sorter returns.
    if (spec != null && spec.getSorter() != null)
      rows = spec.getSorter().sort(rows);
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return columns.size();
  }

  public Object getValueAt(int row, int column) {
    return columns.get(column).getValue(rows.get(row));
  }

  @Override
  public String getColumnName(int column) {
    return columns.get(column).getTitle();
  }

  @Override
  public Class getColumnClass(int column) {
    Class c = columns.get(column).getColumnClass();
    // A spec without a class falls back to Object.
    return c != null ? c : Object.class;
  }
}
