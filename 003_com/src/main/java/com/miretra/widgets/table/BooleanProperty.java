/*
 * Stores a boolean but shows it as the text "Yes" or "No". toggle returns the inverted value as a
 * Boolean without changing any state, and applyValue ignores anything that is not a Boolean.
 */
package com.miretra.widgets.table;

public class BooleanProperty extends Property {
  private boolean selected = false;
  private String yesText = "Yes";
  private String noText = "No";

  public BooleanProperty(String label) {
    super(label);
  }
  
  public Object getValue() {
    return selected? yesText : noText;
  }
  
  public Object toggle() {
    return new Boolean(!selected);
  }
  
  protected void applyValue(Object o) {
    if(o instanceof Boolean) selected = ((Boolean)o).booleanValue();
  }
  
  
  
  public Object getBooleanValue() {
    return Boolean.valueOf(selected);  
  }
  
  
  public boolean isValid() { return true; }


}
