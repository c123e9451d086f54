/*
 * Pairs an integer key with display text, read from an XML element's key and display attributes or
 * given directly. toString returns the display text. equals treats another option as equal when
 * either the key or the display matches, and a String as equal when it matches the display.
 */
package com.miretra.widgets.table;

import org.jdom.Element;

public class ChoiceOption {
  private final int key;
  private final String display;

  public ChoiceOption(Element e) {
    // parseInt throws NumberFormatException when the key attribute is missing or not a number.
    key = Integer.parseInt(e.getAttributeValue("key"));
    display = e.getAttributeValue("display");
  }

  public ChoiceOption(int i, String s) {
    key = i;
    display = s;
  }

  public int getKey() {
    return key;
  }

  public String getDisplay() {
    return display;
  }

  public String toString() {
    return display;
  }

  public boolean equals(Object o) {
    if (o instanceof ChoiceOption) {
      try {
        ChoiceOption other = (ChoiceOption) o;
        // Example: (1, "Low") equals (1, "High") by key and equals (2, "Low") by text.
        if ((other.getKey() == getKey()) || (other.getDisplay().equals(getDisplay())))
          return true;
        else
          return false;
      } catch (Exception e) {
        // A null display on the other option throws inside the try and ends up here as not equal.
        return false;
      }
    }
    if (o instanceof String) {
      try {
        if (!((String) o).equals(getDisplay()))
          return false;
        else
          return true;
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }
}
