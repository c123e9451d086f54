package com.miretra.util;

/**
 * Base of the checked exceptions that the application extends (codemap, tree and build errors).
 * The two-argument form carries the message and the name of the part that raised it.
 */
public class ExtendableBase extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * The part that raised the exception, or null.
   */
  private final String source;

  public ExtendableBase() {
    this.source = null;
  }

  public ExtendableBase(String message, String source) {
    super(message);
    this.source = source;
  }

  public String getSource() {
    return source;
  }

}
