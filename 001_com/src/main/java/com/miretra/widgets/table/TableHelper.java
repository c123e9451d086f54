package com.miretra.widgets.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Lets the user sort a table whose model is a DataTableModel: a click on the header of a sortable
 * column sorts the rows by it, a second click reverses the order.
 */
class TableHelper extends MouseAdapter {

  final JTable table;

  TableHelper(JTable table) {
    this.table = table;
    // Listens on the header only, so clicks in the body of the table never sort.
    table.getTableHeader().addMouseListener(this);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // The model is checked on every click, since the table's model can be replaced.
    if (!(table.getModel() instanceof DataTableModel))
      return;
    DataTableModel model = (DataTableModel) table.getModel();
    int viewColumn = table.getTableHeader().columnAtPoint(e.getPoint());
    if (viewColumn < 0)
      return;
    // Header positions are view indices; sorting needs the model index, and the two differ once
    // columns are moved.
    int column = table.convertColumnIndexToModel(viewColumn);
    ColumnSpec spec = model.getColumnSpec(column);
    if (spec != null && spec.isSortable())
      model.sortBy(column);
  }
}
