package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * A CellFormatter which can cope with longer strings by using only the part after a delimiter.
 */

public class DelimitedCellFormatter implements CellFormatter {
  private Character delimiter;

  public void setDelimiter(Character delimiter) {
    this.delimiter = delimiter;
  }

  public void decorate(JLabel label, Object value, boolean selected) {
    label.setIcon(null);
    label.setText(format(value));
  }

  public String format(Object value) {
    return format2(value);
  }

  protected String format2(Object value) {
    if (value == null) {
      // A null value gives null text.
      return null;
    }
    
    String s = value.toString();
    // Only the text after the last delimiter is kept: with '.', "a.b.C" shows "C". With no
    // delimiter, or none in the string, the whole string is shown.
    int i = delimiter == null ? -1 : s.lastIndexOf(delimiter.charValue());

    return i == -1 ? s : s.substring(i + 1);
  }
}
