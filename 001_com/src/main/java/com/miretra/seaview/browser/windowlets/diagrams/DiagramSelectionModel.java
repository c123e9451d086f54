/*
 * Data table for the diagram selector, with single or multiple selection chosen at construction.
 * changeSelection routes every selection change through the public applySelection, which calls the
 * base table's changeSelection with the same arguments.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.widgets.table.DataTable;

class DiagramSelectionModel extends DataTable {
  final DiagramSelectorWindowlet windowlet;

  public DiagramSelectionModel(DiagramSelectorWindowlet windowlet, boolean allowMultipleSelections) {
    super(allowMultipleSelections);

    this.windowlet = windowlet;
  }

  @Override
  public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
    applySelection(rowIndex, columnIndex, toggle, extend);
  }

  public void applySelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
    super.changeSelection(rowIndex, columnIndex, toggle, extend);
  }
}
