/*
 * Renders the cells of a NodeColumn, whose cell value is the HiNode itself. For a node it looks up
 * the measurement of the column's metric and shows its display value for the column's value mode.
 * It formats that value with the column's number format, right-aligned, and greys it out when the
 * node's contribution to the column's metric definition is zero or below. formatText gives the
 * same formatted number for label formatting, and configureLabel leaves labels unchanged.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Measurement;
import com.miretra.widgets.LabelFormatter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A renderer that shows metric values, greyed out where the node has no
 * positive contribution.
 */
class ValueCellRenderer extends DefaultTableCellRenderer implements LabelFormatter {

  final NodeColumn column;

  ValueCellRenderer(NodeColumn column) {
    super();
    this.column = column;
  }

  @Override
  public void configureLabel(JLabel label, Object value, boolean plain) {
  }

  @Override
  public String formatText(Object value) {
    if (value instanceof HiNode) {
      // Uses the raw measurement value rather than the display value; a node without a
      // measurement, or a value that is not a HiNode, gives null.
      Measurement m = ((HiNode) value).getMeasurement(column.source.getMetric());
      if (m != null)
        return column.numberFormat.format(m.getValue());
    }

    return null;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {

    // Stays true when the node has no contribution measurement, so only an explicit value of zero
    // or below turns the cell grey.
    boolean nonzero = true;

    if (value instanceof HiNode) {

      HiNode node = (HiNode) value;
      Measurement metric = node.getMeasurement(this.column.source.getMetric());
      value = metric == null ? null : metric.getDisplayValue(this.column.valueMode);

      Measurement contrib = node.getContribution(this.column.source);
      if (contrib != null)
        if (contrib.getValue().doubleValue() <= 0)
          nonzero = false;
    }

    // The parent call sets up colours and borders and then calls the setValue override below with
    // the display value.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
        row, column);
    // The foreground is set on every call because one renderer component is reused for all cells;
    // without the else branches a grey cell would leave later cells grey too.
    if (!nonzero) {
      setForeground(Color.LIGHT_GRAY);
    } else {
      if (isSelected) {
        setForeground(Color.WHITE);
      } else {
        setForeground(table.getForeground());
      }
    }

    return this;
  }

  @Override
  public void setValue(Object v) {

    if (v != null)
      try {
        // If the number format cannot format the value, the exception is caught and the value is
        // shown unformatted; right alignment is only set when formatting succeeds.
        super.setValue(column.numberFormat.format(v));
        super.setHorizontalAlignment(SwingConstants.RIGHT);
      } catch (Exception e) {
        super.setValue(v);
      }

    else
      super.setValue(v);
  }
}
