/*
 * Extends the relative-size bar with a second, red bar. That bar is the relative size scaled by
 * the metric's mode-7 rollup score. measure returns the pair, or null when the node has no value
 * for the metric. getText adds the metric's mode-2 total and its mode-7 value as a percent after
 * the inherited "Size = " text.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.widgets.table.BarCellRenderer;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SizeAndTotalColumn extends RelativeSizeColumn {

  private final ThresholdMetric metric;
  private final NumberFormat totalFormat;
  private final NumberFormat percentFormat;
  
  public SizeAndTotalColumn(ThresholdMetric metric) {
    
    this.metric=metric;
    
    setTitle("Size and " + metric.getTitle());
    setTooltip(getTitle());    
    
    setCellRenderer(new BarCellRenderer(Color.BLUE, Color.RED));
    
    totalFormat=NumberFormat.getInstance();
    percentFormat=DecimalFormat.getPercentInstance();
    percentFormat.setMinimumFractionDigits(1);
    percentFormat.setMaximumFractionDigits(1);
    
  }
  
  public Object measure(HiNode item) {
    
    RollupValues v=item.getAttribute(metric);
    if (v!=null) {
      
      // Assumes the mode-7 rollup value is a Double, because it is unboxed directly.
      double score=((Double)v.getValue(7)).doubleValue();
      double size=((Double)super.measure(item)).doubleValue();
      // Example: relative size 0.5 and score 0.2 give {0.5, 0.1}, so the red bar is one fifth of
      // the blue one.
      return new Double[] {new Double(size), new Double(size*score)};
      
    }
    
    return null;
    
  }

  public String getText(Object v) {
    StringBuffer buf=new StringBuffer(super.getText(v));
    
    HiNode item=(HiNode)v;
    RollupValues atts=item.getAttribute(metric);
    if (atts!=null) {
      buf.append(" Total ");
      buf.append(metric.getTitle());
      buf.append(" = ");
      // Example output: "Size = 1,200 Total X = 340 (12.5%)", where X is the metric title and the
      // percent has exactly one decimal.
      buf.append(totalFormat.format(atts.getValue(2)));
      buf.append(" (");
      buf.append(percentFormat.format(atts.getValue(7)));
      buf.append(")");
    }
    
    return buf.toString();
    
  }
  
  
}
