package com.miretra.util;

/**
 * Helpers for reporting throwables.
 */
public class ThrowableUtils {

  /**
   * The kind of the throwable as a reader names it: its class's short name, e.g.
   * "FileNotFoundException".
   */
  public static String describe(Throwable e) {
    // Anonymous classes give an empty name, and the message is not included.
    return e.getClass().getSimpleName();
  }
}
