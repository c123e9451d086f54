package com.miretra.seaview.browser.common.columns;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.miretra.widgets.table.ColumnSpec;

/**
 * A column of numbers, right aligned and shown with at most the given number of fraction digits
 * (for example 2 shows 1.2345 as "1.23"); subclasses give the value of each row.
 */
public abstract class NumberColumn extends ColumnSpec {

  private final NumberFormat format;

  public NumberColumn(int fractionDigits) {
    format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(fractionDigits);
    setColumnClass(Number.class);
    setCellRenderer(new NumberRenderer());
  }

  @Override
  public String getText(Object row) {
    Object value = getValue(row);
    if (value == null)
      return null;
    // A value that is not a number shows as its plain string, so a subclass may return text.
    return value instanceof Number ? format.format(value) : value.toString();
  }

  private class NumberRenderer extends DefaultTableCellRenderer {

    NumberRenderer() {
      setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
      // Formats as getText does, so the cell shows what getText returns, except that a null shows
      // as empty.
      setText(value instanceof Number ? format.format(value) : (value == null ? "" : value.toString()));
    }
  }
}
