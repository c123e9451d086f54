package com.miretra.util.args;

/**
 * <code>ArgumentException</code> indicates that a problem occurred while
 * processing arguments.
 */
public class ArgumentException extends Exception {

  /**
   * Constructor for ArgumentException.
   */
  public ArgumentException(String msg, String[] segs) {
    // Null segments print as "null" via join.
    super(msg + ": " + ArgumentParser.join(segs));
  }

}
