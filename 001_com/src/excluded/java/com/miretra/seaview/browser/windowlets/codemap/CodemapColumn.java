package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Mouse listener of the node column of the notables table: a click on the node of a row that is
 * already selected does not change the selection, so it navigates to that node again.
 */
class CodemapColumn extends MouseAdapter {

  final CodemapNotablesWindowlet windowlet;

  CodemapColumn(CodemapNotablesWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // double clicks are the drill action's
    if (e.getClickCount() != 1 || !(e.getSource() instanceof JTable))
      return;

    JTable table = (JTable) e.getSource();
    int row = table.rowAtPoint(e.getPoint());
    int column = table.columnAtPoint(e.getPoint());

    // only the node column, on a row that the click left selected
    if (row < 0 || column != 0 || !table.isRowSelected(row) || table.getSelectedRowCount() != 1)
      return;

    windowlet.activate(null);
  }
}
