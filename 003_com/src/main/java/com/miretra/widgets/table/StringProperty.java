/*
 * Stores trimmed text and turns blank input into null, so "  a " becomes "a" and "   " becomes
 * null.
 */
package com.miretra.widgets.table;

public class StringProperty extends Property {
  private String text;

  public StringProperty(String label) {
    super(label);
  }

  public StringProperty(String label, boolean optional) {
    super(label, optional);
  }


  public Object getValue() {
    return text;
  }

  protected void applyValue(Object obj) {
    if(obj == null) {
      text = null;
      return;
    }
    String val =obj.toString().trim();
    text = val.length()==0? null : val;
  }


}
