/*
 * Provides a column table model whose itemAt maps a row index to its hierarchy node, giving null
 * when the row object is not a ValueHolder.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValueHolder;
import com.miretra.widgets.table2.ColumnTableModel;

public class ItemSelectionModel extends ColumnTableModel {

  public ItemSelectionModel() {
    super(true);
  }

  public HierarchyNode itemAt(int row) {
    Object o = super.getRow(row);
    return o instanceof ValueHolder ? ((ValueHolder) o).asNode() : null;

  }

}
