package com.miretra.util;

/**
 * Base of the checked exceptions that the application extends (codemap, tree and build errors).
 * The two-argument form carries the message; the name of the part that raised it is not kept.
 */
public class ExtendableBase extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * No message and no cause, so getMessage returns null.
   */
  public ExtendableBase() {
  }

  public ExtendableBase(String message, String source) {
    super(message);
  }

}
