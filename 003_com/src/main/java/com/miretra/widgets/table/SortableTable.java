package com.miretra.widgets.table;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JTable that shows a {@link SortableTableModel}: its columns are configured from the model's
 * ColumnSpecs, and a click on a header sorts the model by that column when sorting is enabled.
 */
public class SortableTable extends JTable {

  private JScrollPane scrollPane;

  /**
   * @param sortEnabled True if a click on a column header should sort the rows by that column.
   */
  public SortableTable(boolean sortEnabled) {
    // The JTable constructor already calls setModel, so the override below runs before sortEnabled
    // is set and must not read it; the default model it gets there is not a SortableTableModel, so
    // nothing is configured.
    super();
    this.sortEnabled = sortEnabled;

    setShowVerticalLines(false);
    setShowHorizontalLines(false);

    if (sortEnabled) {
      // The listener is made only when sorting is enabled, and it is not kept in a field here.
      new HeaderSortListener(this);
    }
  }

  public boolean isSortEnabled() {
    return sortEnabled;
  }

  /**
   * Configures the table columns from the ColumnSpecs when the model is a SortableTableModel.
   */
  @Override
  public void setModel(TableModel model) {
    super.setModel(model);

    SortableTableModel sortableModel = getSortableModel();
    if (sortableModel != null) {
      TableColumnModel columnModel = getColumnModel();
      // Stops at the smaller count. For example, with 5 table columns and 3 specs, only columns 0
      // to 2 are configured and the rest keep their defaults.
      for (int i = 0; i < columnModel.getColumnCount() && i < sortableModel.countColumns(); i++) {
        TableColumn column = columnModel.getColumn(i);
        sortableModel.getColumn(i).configureColumn(column);
      }
    }
  }

  /**
   * @return The model as a SortableTableModel, or null if it is another kind of model.
   */
  public SortableTableModel getSortableModel() {
    TableModel model = getModel();
    return model instanceof SortableTableModel ? (SortableTableModel) model : null;
  }

  /**
   * @return The row object at the given model row, or null when there is none, the row is out of
   * range or it only holds a message.
   */
  public Object getRowObject(int row) {
    SortableTableModel model = getSortableModel();
    // The row is a model index and is not converted from a view index. A negative or too large row
    // gives null instead of an exception.
    if (model != null && row >= 0 && row < model.getRowCount()) {
      Object o = model.getRow(row);
      // Message rows count as rows without an object.
      return o instanceof MessageRow ? null : o;
    }
    return null;
  }

  /**
   * @return The item shown in the given row, as {@link #getRowObject(int)}.
   */
  public Object getRowItem(int row) {
    return getRowObject(row);
  }

  /**
   * @return The item shown in the given row, as {@link #getRowObject(int)}.
   */
  public Object getItemAt(int row) {
    return getRowObject(row);
  }

  /**
   * @return The value of the given row, as {@link #getRowObject(int)}.
   */
  public Object getRowValue(int row) {
    return getRowObject(row);
  }

  /**
   * Rows without an object are left out, so the result can be shorter than rows.
   */
  public List getRowItems(int[] rows) {
    // A null array throws a NullPointerException.
    List result = new ArrayList(rows.length);
    for (int i = 0; i < rows.length; i++) {
      Object o = getRowObject(rows[i]);
      if (o != null) {
        result.add(o);
      }
    }
    return result;
  }

  /**
   * The column's tooltip for the cell under the mouse, else the standard tooltip.
   */
  @Override
  public String getToolTipText(MouseEvent e) {
    SortableTableModel model = getSortableModel();
    if (model != null) {
      Point p = e.getPoint();
      int column = columnAtPoint(p);
      int row = rowAtPoint(p);
      if (column >= 0 && row >= 0) {
        Object o = getRowObject(row);
        if (o != null) {
          // The column is converted to its model index, so a column the user has moved still gets
          // its own spec's text.
          String text = model.getColumn(convertColumnIndexToModel(column)).getText(o);
          // A null text falls back to the standard tooltip.
          if (text != null) {
            return text;
          }
        }
      }
    }
    return super.getToolTipText(e);
  }

  /**
   * @return The scroll pane that shows this table, made on the first call.
   */
  public JScrollPane getScrollPane() {
    // Made once. Later calls return the same pane, so the table is never placed in two panes.
    if (scrollPane == null) {
      scrollPane = new JScrollPane(this);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }
    return scrollPane;
  }

  /**
   * @return The component to add to a container: the table in its scroll pane.
   */
  public JComponent getComponent() {
    return getScrollPane();
  }

  private final boolean sortEnabled;
}
