package com.miretra.util.properties;

/**
 * Thrown by getRequiredXXX() methods when a property is found but is of the wrong format
 * 
 */
public class InvalidPropertyFormatException extends PropertyFormatException {

  public InvalidPropertyFormatException(Exception e) {
    super(e);
  }
  
  /**
   * Used when a value exists but fails to parse.
   */
  public InvalidPropertyFormatException(String key, Object value) {
    super(key, value);
  }
  
}
