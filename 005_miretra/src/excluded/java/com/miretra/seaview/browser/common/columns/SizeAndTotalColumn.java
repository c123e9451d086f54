/*
 * Two-colour bar column that pairs an item's size relative to its siblings with that ratio scaled
 * by the metric's value at index 7. It describes the item by its size, the index 2 total and the
 * index 7 percentage. Items without a value for the metric get a null cell.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.widgets.table.BarRenderer;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SizeAndTotalColumn extends RelativeSizeColumn {

  private final Metric metric;
  private final NumberFormat countFormat;
  private final NumberFormat percentFormat;

  public SizeAndTotalColumn(Metric metric) {

    this.metric = metric;

    setHeader("Size and " + metric.getSourceName());
    setToolTip(getHeader());

    setRenderer(new BarRenderer(Color.BLUE, Color.RED));

    countFormat = NumberFormat.getInstance();
    percentFormat = DecimalFormat.getPercentInstance();
    percentFormat.setMinimumFractionDigits(1);
    percentFormat.setMaximumFractionDigits(1);
  }

  public Object extractValue(Item item) {

    ItemValue d = item.valueFor(metric);

    if (d != null) {

      // The value at index 7 must be a Double, or this cast fails.
      Double relTotVal = (Double) d.getValue(7);
      Double relSize = (Double) super.extractValue(item);

      // E.g. a relative size of 0.5 and a value of 0.4 give the pair {0.5, 0.2}.
      double valTimesSize = relSize * relTotVal;
      return new Double[]{relSize, new Double(valTimesSize)};

    } else {
      return null;
    }

  }

  public String describe(Object obj) {

    StringBuffer s = new StringBuffer(super.describe(obj));

    ItemValue d = ((Item) obj).valueFor(metric);
    if (d != null) {
      s.append(" Total ").append(metric.getSourceName());
      s.append(" = ").append(countFormat.format(d.getValue(2)));
      s.append(" (");
      s.append(percentFormat.format(d.getValue(7)));
      s.append(")");
    }

    return s.toString();
  }

}
