package com.miretra.assemblies.seaview.headless;

/**
 * This exception represents an Exception occurred during S101 Headless
 * operation.
 */
public class S101HeadlessException extends Exception {

  private static final long serialVersionUID = 1L;

  public S101HeadlessException() {
  }


  /**
   * @param message
   */
  public S101HeadlessException(String message) {
    super(message);
  }


  /**
   * @param cause
   */
  public S101HeadlessException(Throwable cause) {
    super(cause);
  }


  /**
   * @param message
   * @param cause
   */
  public S101HeadlessException(String message, Throwable cause) {
    super(message, cause);
  }
}
