/*
 * A guard whose start succeeds on the first call and throws IllegalStateException on every later
 * call.
 */
package com.miretra.util;

public class RunOnce {
  private boolean started = false;

  public void start() {
    if (!this.started) {
      this.started = true;
      return;
    }
    else
      throw new IllegalStateException("This class is run once!");
  }
}
