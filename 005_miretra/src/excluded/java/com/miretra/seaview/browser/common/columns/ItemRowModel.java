/*
 * Row table model whose itemAt returns the item of an ItemNode row and null for any other row
 * object.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemNode;
import com.miretra.widgets.table.RowTableModel;

public class ItemRowModel extends RowTableModel {

  public ItemRowModel() {
    super(true);
  }

  public Item itemAt(int row) {

    Object obj = super.getRowObject(row);
    if (obj instanceof ItemNode)
      return ((ItemNode) obj).getItem();
    else
      return null;
  }

}
