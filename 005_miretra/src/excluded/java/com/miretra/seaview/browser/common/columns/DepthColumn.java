/*
 * Table column that shows each active item's hierarchy depth as an Integer, formatted with the
 * locale's default number format, with its sorting set to descending from the start.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.views.Item;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

public class DepthColumn extends ItemValueColumn {

  public DepthColumn() {
    setValueClass(Integer.class);
    setPreferredWidth(60);

    setRenderer(new NumberRenderer(NumberFormat.getInstance()));

    getSorting().setDescending(true);

    setHeader("Depth");
    setToolTip("Indicates the depth of an item in the hierarchy");
  }

  public Object extractValue(Item item) {
    return new Integer(item.getDepth());
  }

}
