/*
 * Shows a list of files in a table and removes the files in the selected rows from a caller's
 * list.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.ObjectTableModel;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;

import javax.swing.JPanel;

public class FileSelectionPanel extends JPanel {

  private DataTable fileTable = new DataTable(false);

  public FileSelectionPanel() {
    super(new BorderLayout());
    add(fileTable.getScrollPane(), BorderLayout.CENTER);
  }

  public void setFiles(List filesList) {

    // Each call builds a fresh model with row numbers from the given list, replacing the table's
    // previous model.
    ObjectTableModel tm = new ObjectTableModel(true);
    tm.addColumn(new RootPomColumn());
    tm.setRows(filesList);
    fileTable.setModel(tm);

  }

  /**
   * Changes the given list in place and returns it; only rows holding a File are removed, each by
   * its first equal entry.
   */
  public List removeSelected(List filesList) {

    int[] selectedRows = fileTable.getSelectedRows();
    for (int cnt = 0; cnt < selectedRows.length; cnt++) {
      Object o = fileTable.getRowObject(selectedRows[cnt]);
      if (o != null && o instanceof File) {
        filesList.remove(o);
      }
    }

    return filesList;

  }

}
