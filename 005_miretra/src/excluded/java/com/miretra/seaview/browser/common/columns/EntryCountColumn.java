/*
 * Bar column giving each item's entry count for one metric as a fraction of the largest entry
 * count among its parent's children. The count is read from the item's metric value at index 3,
 * and describe reports the raw count rather than the fraction.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemValue;
import com.miretra.widgets.table.BarRenderer;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Shows the entry count of an item relative to the largest entry count among its siblings.
 */
public class EntryCountColumn extends ItemValueColumn {

  final Metric metric;

  public EntryCountColumn(Metric metric) {

    this.metric = metric;

    setValueClass(Number.class);
    setPreferredWidth(200);

    getSorting().setDescending(false);

    setHeader("#Entries");
    setToolTip("Number of items contained by this item that have a valid value for this metric (measured relative to the siblings of this item)");
    setRenderer(new BarRenderer(Color.BLUE));
  }

  /**
   * An item with no value for the metric counts as 0 entries.
   */
  private int countEntries(Item item) {

    ItemValue d = item.valueFor(metric);
    return (d == null) ? 0 : d.getValue(3).intValue();
  }

  public Object extractValue(Item item) {

    // Starting the maximum at the item's own count keeps the ratio at most 1 and gives 1.0 to a
    // root item that has entries.
    int entries = countEntries(item);
    int maxEntries = entries;

    if (item.getParent() != null) {

      ItemIterator it = item.getParent().getChildren();
      while (it.hasNext()) {

        int v = countEntries(it.next());
        if (v > maxEntries) maxEntries = v;
      }

    }

    // A maximum of 0 means no sibling has entries, so 0 is returned instead of dividing by zero;
    // e.g. 5 entries against a sibling maximum of 20 gives 0.25.
    double result = (maxEntries == 0) ? 0 : ((double) entries) / maxEntries;

    return new Double(result);

  }

  public String describe(Object obj) {

    StringBuffer s = new StringBuffer();

    Item item = (Item) obj;

    int entries = countEntries(item);
    s.append("#Entries = ").append(NumberFormat.getInstance().format(entries));

    return s.toString();
  }

}
