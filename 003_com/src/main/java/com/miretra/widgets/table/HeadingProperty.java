package com.miretra.widgets.table;

/**
 * This Property allows for a ProperySetTable section to be
 * labelled.
 * 
 */
public class HeadingProperty extends Property {
  public HeadingProperty(String s) {
    super(s);
  }

  public Object getValue() {
    return null;
  }

  public void applyValue(Object o) {
    System.err.println("Probable logic error - HeaderProperty::setValue invoked");
  }

  /**
   * A heading has no value yet always reports itself defined, and its row cannot be selected.
   */
  public boolean isDefined() {
    return true;
  }

  public boolean isSelectable() {
    return false;
  }
}
