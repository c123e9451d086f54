/*
 * Defines a two-colour bar column built on the relative-size column. Each value pairs the node's
 * size relative to its largest sibling with that ratio scaled by the scope metric's kind-7
 * fraction. The text extends the inherited "Size = " line with the metric's kind-2 total and its
 * kind-7 fraction as a percentage. A node with no annotation for the scope gives a null value and
 * only the size text.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.d.metrics.ThresholdMetric;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.widgets.table2.BarCellRenderer;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Column spec for showing the element size and the total of a metric.
 * 
 */
public class SizeAndTotalColumn extends RelativeSizeColumn {

  private final ThresholdMetric scope;

  private final NumberFormat countFormat;

  private final NumberFormat percentFormat;

  /**
   * Constructor.
   * @param scope the specific metric scope.
   */
  public SizeAndTotalColumn(ThresholdMetric scope) {
    this.scope = scope;

    setName("Size and " + scope.getDisplayName());
    setTooltip(getName());
    setRenderer(new BarCellRenderer(Color.BLUE, Color.RED));

    countFormat = NumberFormat.getInstance();
    percentFormat = NumberFormat.getPercentInstance();
    percentFormat.setMinimumFractionDigits(1);
    percentFormat.setMaximumFractionDigits(1);
  }

  /*
   * @see com.miretra.seaview.browser.common.columns.RelativeSizeColumn#extractValue(com.miretra.foundation.filter.HierarchyNode)
   */
  @Override
  public Object extractValue(HierarchyNode item) {
    ValuedNode value = item.getAnnotation(scope);
    if (value != null) {
      Double fraction = (Double) value.getValue(7);
      // The inherited ratio is cached as a node attribute keyed by the runtime column class. Size
      // 50 with a largest sibling of 200 gives 0.25, and a fraction of 0.4 makes the pair {0.25,
      // 0.1}.
      Double ratio = (Double) super.extractValue(item);
      double result = ratio * fraction.doubleValue();
      return new Double[] { ratio, new Double(result) };
    }
    return null;
  }

  @Override
  public String getText(Object o) {
    HierarchyNode item = o instanceof HierarchyNode ? (HierarchyNode) o : asItem(o);
    if (item == null)
      return super.getText(o);
    StringBuffer buffer = new StringBuffer(super.getText(o));

    ValuedNode value = item.getAnnotation(scope);
    if (value != null) {
      buffer.append(" Total ");
      buffer.append(scope.getDisplayName());
      buffer.append(" = ");
      buffer.append(countFormat.format(value.getValue(2)));
      buffer.append(" (");
      buffer.append(percentFormat.format(value.getValue(7)));
      buffer.append(")");
    }
    return buffer.toString();
  }

}
