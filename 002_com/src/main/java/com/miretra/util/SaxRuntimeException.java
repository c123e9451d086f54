package com.miretra.util;

/**
 * Carries an exception out of a SAX callback that may throw no checked exception.
 */
public class SaxRuntimeException extends RuntimeException {

  public SaxRuntimeException(Exception cause) {
    // The original exception is kept as the cause; unwrap it with getCause.
    super(cause);
  }
}
