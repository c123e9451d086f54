/*
 * A "Usage" column whose value is the row object itself. A FormattingTableCellRenderer draws that
 * object through a NodeLabelProvider. Sorting compares the provider's label for the row's edge,
 * taken from an EdgeItem or used directly when the row is an Edge, and other rows fall back to the
 * base sort value.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeLabelProvider;
import com.miretra.widgets.FormattingTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

public class UsageColumn extends ColumnSpec {

  /**
   * The same provider drives both the cell renderer and the sort key, so the sort order matches
   * the displayed labels.
   */
  private final NodeLabelProvider usage;
  
  public UsageColumn(BrowserController controller) {

    setTitle("Usage");
    setColumnClass(com.miretra.foundation.graph.Edge.class);
    setPreferredWidth(100);
    setMaxWidth(100);
    setEditable(false);

    usage=new NodeLabelProvider(controller); 

    setCellRenderer(new FormattingTableCellRenderer(usage));

  }

  public Object getValue(Object obj) {
    return obj;
  }

  public Comparable sortValue(Object obj) {
    com.miretra.foundation.graph.Edge edge=null;
    if (obj instanceof EdgeItem)
      edge=((EdgeItem)obj).getEdge();
    else if (obj instanceof com.miretra.foundation.graph.Edge)
      edge=(com.miretra.foundation.graph.Edge)obj;
    return edge!=null?usage.labelFor(edge):super.sortValue(obj);
  }

}
