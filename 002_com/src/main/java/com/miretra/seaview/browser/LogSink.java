package com.miretra.seaview.browser;

/**
 * Receives log messages.
 */
public interface LogSink {
  /**
   * The single string is the whole message.
   */
  public void log(String message);
}
