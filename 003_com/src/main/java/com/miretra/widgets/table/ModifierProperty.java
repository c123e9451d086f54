/*
 * A boolean-style row whose value is the mode string itself. toggle proposes "private" when the
 * current mode is "public" and "public" otherwise.
 */
package com.miretra.widgets.table;

public class ModifierProperty extends BooleanProperty {
  private String mode = null;

  public ModifierProperty(String label) {
    super(label);
  }
  
  public Object getValue() {
    return mode;
  }
  
  public Object toggle() {
    return mode.equals("public")? (Object)"private" : (Object)"public";
  }
  
  protected void applyValue(Object o) {
    if(o instanceof String) mode = (String) o;
  }

}
