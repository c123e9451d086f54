package com.miretra.util;

/**
 * An unchecked exception that carries, beside its message, a longer detail message (for example
 * what was being built when it failed). The command dispatcher of the local server catches its
 * sub types (build and collect-build errors) around handlers that declare no exceptions.
 */
public class DetailedException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final String detailMessage;

  public DetailedException() {
    // Both the message and the detail message are null.
    this.detailMessage = null;
  }

  public DetailedException(String message, String detailMessage) {
    super(message);
    this.detailMessage = detailMessage;
  }

  /**
   * The detail message given at construction, or null.
   */
  public String getDetailMessage() {
    return detailMessage;
  }

}
