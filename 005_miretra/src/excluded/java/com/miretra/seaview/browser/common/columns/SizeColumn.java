/*
 * Column that shows each active item's size as an Integer in the locale's default number format,
 * with sorting ascending from the start.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.views.Item;
import com.miretra.widgets.table.NumberRenderer;

import java.text.NumberFormat;

public class SizeColumn extends ItemValueColumn {

  public SizeColumn() {
    setValueClass(Integer.class);
    setPreferredWidth(50);

    setRenderer(new NumberRenderer(NumberFormat.getInstance()));

    getSorting().setDescending(false);

    setHeader("Size");
    setToolTip("Size");
  }

  public Object extractValue(Item item) {
    return new Integer(item.getSize());
  }

}
