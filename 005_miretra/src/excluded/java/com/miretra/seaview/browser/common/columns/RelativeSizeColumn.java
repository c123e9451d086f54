/*
 * Bar column giving an item's size as a fraction of the largest size among its parent's children,
 * computed once per item and cached on it; describe shows the absolute size instead.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.widgets.table.BarRenderer;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Shows the size of an item relative to the largest of its siblings.
 */
public class RelativeSizeColumn extends ItemValueColumn {

  public RelativeSizeColumn() {

    setValueClass(Number.class);
    setPreferredWidth(400);

    getSorting().setDescending(false);

    setHeader("Rel size");
    setToolTip("Size of item (measured relative to its siblings)");

    setRenderer(new BarRenderer(Color.BLUE));

  }

  public Object extractValue(Item item) {

    // the computed value is cached on the item
    Double value = (Double) item.getCached(this.getClass());
    // The cache key is the runtime class, so a subclass instance keeps its own cache entry.
    if (value == null) {

      value = computeRelSize(item);
      item.putCached(this.getClass(), value);

    }
    return value;

  }

  public static Double computeRelSize(Item item) {

    int size = item.getSize();
    int maxSize = size;

    if (item.getParent() != null) {

      ItemIterator it = item.getParent().getChildren();
      while (it.hasNext()) {

        int s = it.next().getSize();
        if (s > maxSize) maxSize = s;
      }

    }

    // E.g. sibling sizes 30, 60 and 120 give 0.25, 0.5 and 1.0; if every size is zero the result
    // is 0 rather than a division by zero.
    double result = (maxSize == 0) ? 0 : ((double) size) / maxSize;

    return new Double(result);
  }

  public String describe(Object obj) {

    StringBuffer s = new StringBuffer();
    Item c = (Item) obj;
    s.append("Size = ").append(NumberFormat.getInstance().format(c.getSize()));

    return s.toString();
  }

}
