/*
 * Contract for anything that can count and list its violations, implemented by LSRuntime and
 * RuntimeGroup, plus three int state levels.
 */
package com.miretra.foundation.layering.runtime;

import java.util.List;

public interface ViolationContainer {

  public static final int STATE_NONE = 0;
  public static final int STATE_LOW = 1;
  public static final int STATE_HIGH = 2;

  /**
   * Counts the violations
   */
  public int countViolations();

  public List getViolations();

}
