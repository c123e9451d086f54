/*
 * A bar column giving each node's weight as a fraction of the heaviest weight among itself and its
 * siblings. measure computes the fraction once per node and stores it on the node under this
 * column's runtime class. After that the stored value is returned without being recomputed.
 * getText gives the absolute weight for display.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.widgets.table.BarCellRenderer;

import java.awt.Color;
import java.text.NumberFormat;

public class RelativeSizeColumn extends MetricColumn {

  public RelativeSizeColumn() {
        
    setColumnClass(Number.class);
    setPreferredWidth(400);
    getSorter().setAscending(false);

    setTitle("Rel size");
    setTooltip("Size of item (measured relative to its siblings)"); 
    
    setCellRenderer(new BarCellRenderer(Color.BLUE));
    
  }
  
  public Object measure(HiNode item) {
    
    // Keying the stored value by getClass() gives each subclass its own entry on the node.
    Double relSize=(Double)item.getProperty(getClass());
    
    if (relSize==null) {
      relSize=relativeSizeOf(item);
      item.putProperty(getClass(), relSize);
    }
    
    return relSize;

  }

  /**
   * Example: weights 10, 40 and 20 under one parent give the node of weight 10 the value 10/40 =
   * 0.25. The maximum starts at the node's own weight, so a node with no parent gets 1.0, or 0.0
   * when the maximum weight is zero.
   */
  public static Double relativeSizeOf(HiNode item) {
    
    int size=item.getWeight();
    
    int maxWt=size;
    if (item.getParent2()!=null) {
      
      NodeIterator kids=item.getParent2().iterateChildren();
      while (kids.hasNext()) {
        HiNode kid=kids.next();
        if (kid.getWeight()>maxWt)
          maxWt=kid.getWeight();
      }
    }
    
    double relSize=maxWt==0?0d:(double)size/(double)maxWt;
    
    return new Double(relSize);
  
  }
  



  public String getText(Object v) {
    
    StringBuffer buf=new StringBuffer();
    
    // Expects the node itself as the value and casts it directly.
    HiNode item=(HiNode)v;
    buf.append("Size = ").append(NumberFormat.getInstance().format(item.getWeight()));
    
    return buf.toString();
    
  }
  
}
