/*
 * Checked exception with no message that carries the offending value, which getValue returns.
 */
package com.miretra.util.xml;

public class ValueException extends Exception {

  private final Object value;
  
  public ValueException(Object value) {
    super();
    this.value = value;
  }
  
  public Object getValue() {
    return value;
  }

}
