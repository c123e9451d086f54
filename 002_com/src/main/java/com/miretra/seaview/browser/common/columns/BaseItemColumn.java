/*
 * A metric column whose measure returns the resolved node itself, so through MetricColumn each
 * attached node is shown and sorted as an item. The renderer context fixes the width at
 * construction: 400 when it uses focus, 150 otherwise. Cells are drawn by a
 * FormattedTableCellRenderer over that context and sorted by the default node sort key.
 * Placeholder rows show their own text instead of null.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.PlaceholderRow;

public class BaseItemColumn extends MetricColumn {

  private final boolean wide;
  private final NodeTextRenderer context;
  
  public BaseItemColumn(NodeTextRenderer context) {
    this("Item", context);
  }

  public BaseItemColumn(String title, NodeTextRenderer context) {
    
    // Read only once, so a later change to the context's focus setting does not resize an existing
    // column.
    this.wide=context.isUseFocus();
    this.context=context;

    super.setTitle(title);
    super.setColumnClass(HiNode.class);
    super.setPreferredWidth(wide?400:150);
    super.setCellRenderer(new FormattedTableCellRenderer(context));
    super.setSorter(NodeSortKey.defaultSortKeyWith(true, true));
    
  }

  
  
  public Object measure(HiNode item) {
    return item;
  }

  
  public String getText(Object value) {
    return String.valueOf(value);
  }

  
  
  /** Shows the placeholder by its text */
  public Object valueForPlaceholder(PlaceholderRow phd) {
    return phd.toString();
  }


  

  public NodeTextRenderer getContext() {
    return context;
  }
  
}
