package com.miretra.a.archive;

import com.miretra.util.io.NullOutputStream;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that discards its output until it is enabled with a
 * destination OutputStream. The log methods print tab-separated messages.
 */
public class TogglePrintStream extends PrintStream {

  private boolean enabled = false;

  /**
   * One discard sink shared by every instance. It is the target whenever logging is disabled.
   */
  private static final OutputStream NULL_OUTPUT = new NullOutputStream();

  public TogglePrintStream() {
    super(NULL_OUTPUT);
  }

  /**
   * Redirect this stream to the specified OutputStream, which must not be null.
   */
  public void enable(OutputStream replacement) {
    if (replacement != null) {
      // out is the protected target inherited from FilterOutputStream, so every later write goes
      // to replacement. The earlier target is not closed.
      out = replacement;
      enabled = true;
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Disable the redirection (activate null output). The argument is ignored.
   */
  public void disable(OutputStream original) {
    out = NULL_OUTPUT;
    enabled = false;
  }

  /**
   * Check if redirection is enabled
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Methods to print toString value of objects
   */
  public void log(String msg, Object[] args) {
    // Unlike the final overloads, this does not check enabled. When disabled, the copy to this
    // stream is discarded but System.err still prints.
    logEverywhere(msg, args, true);
  }

  /**
   * Print the message to both <i>this</i> and {@link System#err}.
   * 
   * @param msg The message to print
   * @param args Arguments to print after the message (may be empty)
   * @param split Ignored; the message is always sent to both streams
   */
  public void logEverywhere(String msg, Object[] args, boolean split) {
    printLine(msg, args, this);
    printLine(msg, args, System.err);
  }

  private static void printLine(String message, Object[] args, PrintStream ps) {
    ps.print(message);
    // args must not be null. Each arg is preceded by a tab, so log("x", "a", 2) prints x, tab, a,
    // tab, 2.
    for (int i = 0; i < args.length; i++) {
      ps.print("\t");
      ps.print(args[i]);
    }
    ps.println();
  }

  public final void log(String msg) {
    if (enabled) {
      log(msg, new Object[0]);
    }
  }

  public final void log(String msg, Object arg1) {
    if (enabled) {
      log(msg, new Object[] { arg1 });
    }
  }

  public final void log(String msg, Object arg1, Object arg2) {
    if (enabled) {
      log(msg, new Object[] { arg1, arg2 });
    }
  }

  public final void log(String msg, Object arg1, Object arg2, Object arg3) {
    if (enabled) {
      log(msg, new Object[] { arg1, arg2, arg3 });
    }
  }
}
