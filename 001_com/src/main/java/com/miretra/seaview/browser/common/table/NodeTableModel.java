package com.miretra.seaview.browser.common.table;

import com.miretra.widgets.table.DataTableModel;

import java.util.ArrayList;

/**
 * The table model of the browser's node lists (search results, notables): its rows are the nodes
 * (or placeholder rows) and its columns are ColumnSpecs, sorted by the sort column.
 */
public class NodeTableModel extends DataTableModel {

  public NodeTableModel() {
    super(true);
  }

  /**
   * Removes every row.
   */
  public void clear() {
    // Swaps in a new empty list instead of emptying the current one, so a list handed in earlier
    // is not touched.
    setRows(new ArrayList());
  }

}
