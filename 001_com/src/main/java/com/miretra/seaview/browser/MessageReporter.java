/*
 * Single-method callback that receives a message string to report.
 */
package com.miretra.seaview.browser;

public interface MessageReporter {
  public void report(String message);
}
