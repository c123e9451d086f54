/*
 * Unchecked exception that Assert.check throws when a condition fails.
 */
package com.miretra.lang.cli;

public class AssertionFailedException extends RuntimeException {

  public AssertionFailedException(String message) {
    super(message);
  }

}
