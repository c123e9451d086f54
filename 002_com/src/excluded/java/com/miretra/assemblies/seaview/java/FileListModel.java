/*
 * Defines the one "Files" table column, 250 pixels wide, whose cell value is the row object
 * itself, unchanged.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.table.ColumnSpec;

class FileListModel extends ColumnSpec {

  final MavenPanel panel;

  public FileListModel( MavenPanel panel) {
    this.panel = panel;
    super.setTitle("Files");
    super.setColumnClass(String.class);
    super.setPreferredWidth(250);
  }

  @Override
  public Object getValue(Object row) {
    return row;
  }
}
