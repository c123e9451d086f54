package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeHolder;
import com.miretra.widgets.table.SortableTableModel;

/**
 * A viewer model that is capable of resolving an item (a HiNode) from a row index
 * 
 *
 */

public class RowItemLookup extends SortableTableModel {

  public RowItemLookup() {
    super(false);
  }

  public HiNode itemAt(int row) {
    Object obj=super.getRow(row);
    // A row that does not hold a node yields null instead of failing.
    return obj instanceof HiNodeHolder?((HiNodeHolder)obj).getNode():null;
  }


}
