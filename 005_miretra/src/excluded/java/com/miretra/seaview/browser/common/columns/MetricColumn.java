/*
 * Numeric column that shows one of the values an item holds for a metric, chosen by an index that
 * also sets the header and number format. Items without a value for the metric get an empty (null)
 * cell.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.widgets.table.NumberRenderer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Shows one of the values held for a metric; the index selects which one.
 */
public class MetricColumn extends ItemValueColumn {

  protected final MetricSpec metric;
  protected final int metricIndex;
  protected NumberFormat format;

  public MetricColumn(MetricSpec metric, int metricIndex) {
    this(metric, metricIndex, false);
  }

  public MetricColumn(MetricSpec metric, int metricIndex, boolean metricTied) {

    this.metric = metric;
    this.metricIndex = metricIndex;

    setValueClass(Number.class);
    setPreferredWidth(80);
    // metricTied selects descending sorting; the two-argument constructor passes false.
    getSorting().setDescending(metricTied);

    StringBuffer header = new StringBuffer();
    String tip = metric.getTargetName();

    format = NumberFormat.getInstance();

    // Indexes without a case, such as 0 or 8, leave the header empty; every column's tooltip is
    // the metric's target name.
    switch (metricIndex) {
      case 1 :
        header.append(metric.getSourceName());
        break;
      case 2 :
        header.append("Cumulative value").append(metric.getSourceName());
        break;
      case 3 :
        header.append("#Entries ");
        break;
      case 4 :
        header.append("Average value");
        break;
      case 5 :
        header.append("#Violations");
        break;
      case 6 :
        header.append("%Violations");
        // A percent format with exactly one decimal shows a stored fraction such as 0.1234 as
        // 12.3%.
        format = DecimalFormat.getPercentInstance();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        break;

      case 7 :
        header.append("%Rot");
        format = DecimalFormat.getPercentInstance();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        break;
      case 9 :
        header.append(" ");
    }

    setHeader(header.toString());
    // The renderer is built after the switch so that it picks up the percent format chosen for
    // indexes 6 and 7.
    setRenderer(new NumberRenderer(format));
    setToolTip(tip);

  }

  public Object extractValue(Item item) {
    ItemValue d = item.valueFor(metric);
    return (d == null) ? null : d.getValue(metricIndex);
  }

}
