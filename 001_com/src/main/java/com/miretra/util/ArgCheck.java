package com.miretra.util;

/**
 * Argument checks.
 */
public final class ArgCheck {

  private ArgCheck() {
  }

  /**
   * Throws IllegalArgumentException, naming the class, method and argument, when value is null.
   */
  public static void notNull(String className, String methodName, String argName, Object value) {
    if (value == null)
      throw new IllegalArgumentException(className + "." + methodName + ": argument '" + argName + "' is null");
  }
}
