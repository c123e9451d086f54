/*
 * Defines a numeric column showing one value of a metric annotation, chosen by the kind number
 * passed to the constructor. The kind selects the header text and number format. extractValue
 * reads that same kind from the node's annotation for the metric, giving null when the node has no
 * annotation. The tooltip is the metric's key name.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.text.NumberFormat;

/**
 * A column spec for a metric value.
 * 
 */
public class MetricValueColumn extends MetricColumn {

  protected final MetricSpec metric;
  protected final int kind;
  protected NumberFormat format2;

  /**
   * Constructor.
   * 
   * @param metric The metric associated with the column.
   * @param kind The column type that is extracted from the metric.
   */
  public MetricValueColumn(MetricSpec metric, int kind) {
    this.metric = metric;
    this.kind = kind;

    setColumnClass(Number.class);
    setWidth(50);
    getSorter().setAscending(false);

    StringBuffer nameBuffer = new StringBuffer();
    String keyName = metric.getKeyName();
    // Plain number format by default. Kinds 6 and 7 replace it with a percent format fixed at one
    // fraction digit, so 0.125 shows as 12.5% in an English locale.
    format2 = NumberFormat.getInstance();

    // A kind not listed leaves the header empty, and the renderer keeps the plain number format.
    switch (kind) {
    case 5:
      nameBuffer.append("#Violations");
      break;

    case 2:
      nameBuffer.append("Cumulative value").append(metric.getDisplayName());
      break;

    case 4:
      nameBuffer.append("Average value");
      break;

    case 3:
      nameBuffer.append("#Entries ");
      break;

    case 1:
      nameBuffer.append(metric.getDisplayName());
      break;

    case 6:
      nameBuffer.append("%Violations");
      format2 = NumberFormat.getPercentInstance();
      format2.setMinimumFractionDigits(1);
      format2.setMaximumFractionDigits(1);
      break;

    case 7:
      nameBuffer.append("%Rot");
      format2 = NumberFormat.getPercentInstance();
      format2.setMinimumFractionDigits(1);
      format2.setMaximumFractionDigits(1);
      break;

    case 9:
      nameBuffer.append(" ");
      break;

    }

    setName(nameBuffer.toString());

    setRenderer(new NumberCellRenderer(format2));
    setTooltip(keyName);
  }

  @Override
  public Object extractValue(HierarchyNode item) {
    ValuedNode value = item.getAnnotation(metric);
    return value == null ? null : value.getValue(kind);

  }
}
