package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.DataTable;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows how many dependencies an edge row stands for: the number of edges a view edge rolls up,
 * or the weight of a graph edge (an edge item counts its underlying edge). Largest first.
 */
public class CountColumn extends ColumnSpec {

  private final BrowserController controller;

  public CountColumn(BrowserController controller) {
    this.controller = controller;

    setTitle("Count");
    setColumnClass(Integer.class);
    setPreferredWidth(50);
    setCellRenderer(new CountRenderer());

    // Descending by default, so the largest counts come first.
    getSorter().setAscending(false);
  }

  /**
   * The count of the row's edge, or null when the row is not an edge.
   */
  @Override
  public Object getValue(Object obj) {
    com.miretra.foundation.graph.Edge edge = edgeOf(obj);
    // Checked first, so a view edge always shows its rolled-up count rather than a weight.
    if (obj instanceof ViewEdge)
      return Integer.valueOf(((ViewEdge) obj).getCount());
    return edge == null ? null : Integer.valueOf(edge.getWeight());
  }

  /**
   * An edge item yields its underlying graph edge; any other row gives null.
   */
  static com.miretra.foundation.graph.Edge edgeOf(Object obj) {
    if (obj instanceof EdgeItem)
      return ((EdgeItem) obj).getEdge();
    if (obj instanceof com.miretra.foundation.graph.Edge)
      return (com.miretra.foundation.graph.Edge) obj;
    return null;
  }

  /**
   * Right-aligned, grouped numbers in the style of the row's edge.
   */
  private class CountRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
          row, column);
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      // Uses the default locale's grouping: for example, 12345 shows as "12,345" in English
      // locales. A null shows as empty.
      label.setText(value == null ? "" : NumberFormat.getInstance().format(value));
      // The row object is needed for styling. A table that is not a DataTable styles with a null
      // edge.
      Object rowObject = table instanceof DataTable ? ((DataTable) table).getRowObject(row) : null;
      NodeTextRenderer.styleNodeLabel(controller, edgeOf(rowObject), label, isSelected);
      return label;
    }
  }

}
