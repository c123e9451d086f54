/*
 * Checked exception for malformed class input, carrying a message, a cause, or both.
 */
package com.miretra.bytecode.model;

public class ClassFormatException extends Exception {

  public ClassFormatException(String msg) {
    super(msg);
  }

  public ClassFormatException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public ClassFormatException(Throwable cause) {
    super(cause);
  }

}
