/*
 * check throws AssertionFailedException with the message when the condition is false. The
 * one-argument form uses "Assertion Failed" as the message.
 */
package com.miretra.lang.cli;

public class Assert {

  public static void check(boolean condition, String msg) {
    if (!condition) throw new AssertionFailedException(msg);
  }

  public static void check(boolean condition) {
    check(condition, "Assertion Failed");
  }

}
