package com.miretra.assemblies.seaview.headless;

/**
 * This unchecked exception represents an Exception occurred during S101 Headless
 * operation.
 */
public class S101HeadlessRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public S101HeadlessRuntimeException() {
  }


  /**
   * @param message
   */
  public S101HeadlessRuntimeException(String message) {
    super(message);
  }


  /**
   * @param cause
   */
  public S101HeadlessRuntimeException(Throwable cause) {
    super(cause);
  }


  /**
   * @param message
   * @param cause
   */
  public S101HeadlessRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
