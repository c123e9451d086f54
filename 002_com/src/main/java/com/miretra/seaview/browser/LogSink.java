package com.miretra.seaview.browser;

/**
 * Receives log messages.
 */
public interface LogSink {
  /**
   * The single string is the whole message, despite the parameter name.
   */
  public void log(String heading);
}
