/*
 * A numeric column showing one rolled-up value of a descriptor's attribute on each node. The mode
 * picks both which value RollupValues returns and how the title and number format are built. The
 * tooltip is always the descriptor key.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MeasureColumn extends MetricColumn {

  /** The property to compute the measure column for */
  public final Descriptor column;

  /** Selects which rolled-up value is shown */
  public final int mode;

  /**
   * Set in the constructor to the locale number format, or to a one-decimal percent format for
   * modes 6 and 7, and the cell renderer uses it.
   */
  public NumberFormat format;

  public MeasureColumn(Descriptor column, int mode) {
    this(column, mode, false);
  }

  public MeasureColumn(Descriptor column, int mode, boolean ascending) {

    this.column=column;
    this.mode=mode;

    setColumnClass(Number.class);

    setPreferredWidth(50);
    setMaxWidth(200);

    getSorter().setAscending(ascending);

    StringBuffer buf=new StringBuffer();

    String key=column.getKey();
    format=NumberFormat.getInstance();
    // For example, mode 6 titles the column "%Violations" and formats 0.123 as "12.3%". Mode 2
    // appends the descriptor title straight after "Cumulative value" with no space between them.
    // Mode 9 gives a single-space title, and modes not listed give an empty title.
    switch (mode) {

      case 3 :
        buf.append("#Entries ");
        break;
      case 6 : {
        buf.append("%Violations");

        format=DecimalFormat.getPercentInstance();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);

        break;
      }

      case 5 :
        buf.append("#Violations");
        break;
      case 4 :
        buf.append("Average value");
        break;
      case 2 :
        buf.append("Cumulative value");
        buf.append(column.getTitle());
        break;
      case 7 :
        buf.append("%Rot");

        format=DecimalFormat.getPercentInstance();
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);

        break;
      case 1 :
        buf.append(column.getTitle());
        break;
      case 9 :
        buf.append(" ");
        break;

      default :
        break;
        
    }

    setTitle(buf.toString());
    setCellRenderer(new NumberCellRenderer(format));
    setTooltip(key);

  }

  public Object measure(HiNode item) {
    
    RollupValues atts=item.getAttribute(column);
    
    // Nodes without this attribute give null, so the cell shows nothing.
    return atts==null?null:atts.getValue(mode);
    
  }

}
