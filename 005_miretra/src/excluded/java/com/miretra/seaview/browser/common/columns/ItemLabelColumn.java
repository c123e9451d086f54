/*
 * Left-aligned column that shows row objects as they are and sorts browser nodes by their type
 * number, so nodes of one type group together.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.nodes.BrowserNode;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.table.DefaultTableCellRenderer;

public class ItemLabelColumn extends ColumnSpec {

  public ItemLabelColumn() {
    setHeader("Item");
    setPreferredWidth(300);

    // left justified
    setRenderer(new DefaultTableCellRenderer());

    getSorting().setDescending(false);
  }

  public final Object valueOf(Object obj) {
    return (obj == null) ? null : obj;
  }

  public Comparable sortKey(Object obj) {

    if (obj != null && obj instanceof BrowserNode) {
      BrowserNode node = (BrowserNode) obj;
      Integer nodeType = new Integer(node.getType());
      return nodeType;

    } else {
      // Objects that are not browser nodes, including null, use the default sort key.
      return super.sortKey(obj);
    }
  }

}
