/*
 * Two-colour bar column that pairs an item's entry count relative to its siblings with that
 * fraction scaled by the metric value at index 6. Rows with entries yield a Double pair for the
 * two bars, and rows without entries yield the plain relative Double, which is then 0.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemValue;
import com.miretra.widgets.table.BarRenderer;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Shows the relative entry count of an item together with the frequency of offense.
 */
public class OffenceFrequencyColumn extends EntryCountColumn {

  private final NumberFormat countFormat;
  private final NumberFormat percentFormat;

  public OffenceFrequencyColumn(Metric metric) {
    super(metric);

    setValueClass(Number.class);
    setPreferredWidth(200);

    getSorting().setDescending(false);

    setHeader("Frequency of offense");
    setToolTip("Number of items contained by this item that have a valid value for this metric (measured relative to the siblings of this item)");

    setRenderer(new BarRenderer(Color.BLUE, Color.RED));

    countFormat = NumberFormat.getInstance();
    percentFormat = DecimalFormat.getPercentInstance();
    percentFormat.setMinimumFractionDigits(1);
    percentFormat.setMaximumFractionDigits(1);
  }

  public Object extractValue(Item item) {
    Double relEntrySize = (Double) super.extractValue(item);

    // A positive ratio means the item has entries, and countEntries reports entries only when the
    // item has a value for the metric, so valueFor below is non-null.
    if (relEntrySize > 0) {

      double freqOffense = item.valueFor(metric).getValue(6).doubleValue();
      // E.g. relative entries of 0.5 and a frequency of 0.2 give the pair {0.5, 0.1}.
      double obrmResult = freqOffense * relEntrySize;
      return new Double[]{relEntrySize, new Double(obrmResult)};

    } else {
      return relEntrySize;
    }

  }

  public String describe(Object obj) {

    StringBuffer s = new StringBuffer(super.describe(obj));

    // When the item has a metric value, the index 5 count and the index 6 percentage are added to
    // the entry count text.
    ItemValue d = ((Item) obj).valueFor(metric);
    if (d != null) {
      s.append(" #Offenders ");
      s.append(" = ");
      s.append(countFormat.format(d.getValue(5)));
      s.append(" Frequency = ");
      s.append(percentFormat.format(d.getValue(6)));
    }

    return s.toString();
  }

}
