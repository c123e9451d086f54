package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.d.metrics.ThresholdMetric;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.widgets.table2.BarCellRenderer;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * A spec for a column reporting solely a metric entry count.
 * 
 */
public class EntryCountColumn extends MetricColumn {

  /**
   * Package-private so that OffenceFrequencyColumn can read the same metric.
   */
  final ThresholdMetric source;

  public EntryCountColumn(ThresholdMetric source) {
    this.source = source;
    setColumnClass(Number.class);
    setWidth(200);
    getSorter().setAscending(false);
    setName("#Entries");
    setTooltip("Number of items contained by this item that have a valid value for this metric (measured relative to the siblings of this item)");
    setRenderer(new BarCellRenderer(Color.BLUE));
  }

  /**
   * Items without an annotation count as 0 entries.
   */
  private int countEntries(HierarchyNode item) {
    ValuedNode v = item.getAnnotation(source);
    return v == null ? 0 : v.getValue(3).intValue();
  }

  /**
   * Computes the entry count of an item relative to the largest entry count
   * among its siblings.
   * 
   * @param item The Hierarchy Node.
   * @return the relative entry count as a Double.
   */
  @Override
  public Object extractValue(HierarchyNode item) {
    // Like the relative size, the denominator is the largest count among the siblings, including
    // this item. For example, counts 4, 10 and 5 give 0.4 for the first item. This is not cached,
    // so every call rescans the siblings.
    int count = countEntries(item);
    int denom = count; // numerator, denominator

    if (item.getParent() != null) {
      NodeIterator peers = item.getParent().childIterator();
      while (peers.hasNext()) {
        int peerCount = countEntries(peers.next());
        if (peerCount > denom)
          denom = peerCount;
      }
    }

    // A zero denominator yields 0 instead of NaN.
    double ratio = denom == 0 ? 0d : (double) count / (double) denom;
    return new Double(ratio);

  }

  /**
   * The text shows the absolute count, while the bar shows the relative value.
   */
  @Override
  public String getText(Object o) {
    StringBuffer text = new StringBuffer();
    HierarchyNode item = o instanceof HierarchyNode ? (HierarchyNode) o : asItem(o);
    if (item == null)
      return super.getText(o);
    int count = countEntries(item);
    text.append("#Entries = ").append(NumberFormat.getInstance().format(count));
    return text.toString();
  }

}
