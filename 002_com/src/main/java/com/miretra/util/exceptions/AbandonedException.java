package com.miretra.util.exceptions;

/**
 * Thrown when an operation is given up part way, such as a node that cannot be created because
 * its name is not unique.
 */
public class AbandonedException extends RuntimeException {

  public AbandonedException(String message) {
    // Unchecked, so it can leave methods that declare no exceptions.
    super(message);
  }
}
