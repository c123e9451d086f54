/*
 * The column passes the row object through unchanged and acts as its own LabelRenderer. For
 * display, format2 resolves the row to an Edge through NodeLabelProvider.nodeOf. It writes that
 * edge's weight right-aligned with locale grouping and then applies the graph node style. Sorting
 * and toText resolve the row the same way, so any row that gives no edge shows blank text and
 * sorts with a null key.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeLabelProvider;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.widgets.FormattingTableCellRenderer;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.table.ColumnSpec;

import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Displays the total weight on an edge
 *
 */
public class WeightColumn extends ColumnSpec implements LabelRenderer {

  private final BrowserController controller;

  public WeightColumn(BrowserController controller) {
    
    this.controller=controller;

    setTitle("Weight");
    setTooltip("Weight");
    
    setColumnClass(com.miretra.foundation.graph.Edge.class);
    
    setPreferredWidth(60);
    setMaxWidth(80);
    setEditable(false);
    
    setCellRenderer(new FormattingTableCellRenderer(this));
    
    getSorter().setAscending(false);  // heaviest weight first
    
  }



  public Object getValue(Object obj) {
    return obj;
  }

  public Comparable sortValue(Object obj) {
    com.miretra.foundation.graph.Edge n=NodeLabelProvider.nodeOf(obj);
    // Boxes the weight as an Integer so the sorter compares it numerically, and gives null when
    // the row has no edge.
    return n!=null?new Integer(n.getWeight()):null;
  }

  public void format2(JLabel l, Object obj, boolean selected) {
    
    com.miretra.foundation.graph.Edge core=NodeLabelProvider.nodeOf(obj);
    
    // Uses locale grouping, so a weight of 12345 shows as "12,345" in an English locale, while
    // toText gives the plain "12345".
    l.setText(core!=null?NumberFormat.getInstance().format(core.getWeight()):null);
    l.setHorizontalAlignment(SwingConstants.RIGHT);

    // The style is applied even when core is null, so rows without an edge still get the selection
    // styling from NodeRenderer.
    NodeRenderer.applyGraphNodeStyle(controller, core, l, selected); 

    
  }

  public String toText(Object obj) {
    return formatWeight(NodeLabelProvider.nodeOf(obj));
  }

  public String formatWeight(com.miretra.foundation.graph.Edge n) {
    return n==null?null:String.valueOf(n.getWeight());
  }


}
