/*
 * Checked exception for a missing or illegal property value, which PropertyMap.getRequired throws
 * without declaring it.
 */
package com.miretra.util.properties;

/**
 * Thrown by getRequiredXXX() methods
 * 
 */
public class IllegalPropertyException extends Exception {

  public IllegalPropertyException(Exception e) {
    super(e);
  }
  
  public IllegalPropertyException(String key, Object value) {
    super("Property " +key+ " has an illegal value: "+value);  
  }
  
}
