/*
 * Defines a two-colour bar column built on the entry-count column. extractValue takes the
 * inherited relative entry count and, when it is positive, pairs it with that count scaled by the
 * metric annotation's kind-6 value. getText adds the offender count and frequency from the
 * annotation to the inherited "#Entries" text. The header, tooltip and renderer set here replace
 * those from the parent constructor.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.d.metrics.ThresholdMetric;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.widgets.table2.BarCellRenderer;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * A spec for a column that shows the frequency of offenders for a metric.
 * 
 */
public class OffenceFrequencyColumn extends EntryCountColumn {
  /* value formatters */
  private final NumberFormat countFormat;

  private final NumberFormat percentFormat;

  /**
   * Constructor.
   * 
   * @param metric the metric.
   */
  public OffenceFrequencyColumn(ThresholdMetric metric) {
    super(metric);

    setColumnClass(Number.class);
    setWidth(200);
    getSorter().setAscending(false);
    setName("Frequency of offense");

    setTooltip("Number of items contained by this item that have a valid value for this metric (measured relative to the siblings of this item)");

    setRenderer(new BarCellRenderer(Color.BLUE, Color.RED));

    countFormat = NumberFormat.getInstance();
    percentFormat = NumberFormat.getPercentInstance();
    percentFormat.setMinimumFractionDigits(1);
    percentFormat.setMaximumFractionDigits(1);
  }

  /**
   * 
   * @param node A hierarchy node.
   * @return the relative entry count, paired with the weighted frequency when it is positive.
   */
  @Override
  public Object extractValue(HierarchyNode node) {
    // The parent divides the node's entry count by the largest count among its siblings. A count
    // of 3 with a largest of 4 gives 0.75, and an annotation kind-6 value of 0.2 then makes the
    // pair {0.75, 0.15}.
    Double frequency = (Double) super.extractValue(node);
    if (frequency > 0) {
      double offenders = node.getAnnotation(source).getValue(6)
          .doubleValue()
          * frequency;
      return new Double[] { frequency, new Double(offenders) };
    } else {
      // A zero ratio is returned alone as a Double, not as an array.
      return frequency;
    }
  }

  @Override
  public String getText(Object o) {
    HierarchyNode item = o instanceof HierarchyNode ? (HierarchyNode) o : asItem(o);
    if (item == null)
      return super.getText(o);
    StringBuffer buffer = new StringBuffer(super.getText(o));

    ValuedNode value = item.getAnnotation(source);
    if (value != null) {
      buffer.append(" #Offenders ");
      buffer.append(" = ");
      buffer.append(countFormat.format(value.getValue(5)));
      buffer.append(" Frequency = ");
      buffer.append(percentFormat.format(value.getValue(6)));
    }
    return buffer.toString();
  }
}
