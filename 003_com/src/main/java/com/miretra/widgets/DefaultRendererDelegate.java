package com.miretra.widgets;

import javax.swing.JLabel;

/**
 * A basic implementation of {@link CellDecorator} which simply implements the {@link #toDisplayString(Object)} method to return
 * {@link Object#toString()}, optionally trimming to the last occurrence of a specified separator character. For more flexible and
 * powerful uses, write your own subclass.
 *
 */
public class DefaultRendererDelegate implements CellDecorator {

  private Character separator;

  public Character getSeparator()
  {
    return separator;
  }

  /**
   * Sets the separator character to trim to.
   */
  public void setSeparator(Character separator)
  {
    this.separator = separator;
  }

  public void formatLabel(JLabel label, Object value, boolean selected)
  {
    // The icon is always cleared, so any icon the renderer set earlier is dropped.
    label.setIcon(null);
    label.setText(toDisplayString(value));
  }

  public String toDisplayString(Object o)
  {
    return trimToSeparator(o);
  }

  /**
   * A utility method used to return the string value of an object, trimmed back to the last occurrence of the separator field.
   * This is useful in cell renderers which may receive e.g. a String which contains a compound name such as &quot;/net/rulers&quot;,
   * where the &quot;/&quot; is used as a separator. A call to this method would return &quot;rulers&quot; in this case.
   */
  protected String trimToSeparator(Object value)
  {
    // A null value gives null text rather than "null".
    if (value == null) return null;

    String s = value.toString();

    // A null separator means no trimming.
    int i = separator == null ? -1 : s.lastIndexOf(separator.charValue());

    // Returns the text after the last separator: "/net/rulers" gives "rulers", and "a/" gives "".
    // A string without the separator is returned whole.
    return i == -1 ? s : s.substring(i + 1);

  }

}
