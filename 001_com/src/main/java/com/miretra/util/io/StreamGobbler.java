package com.miretra.util.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Thread that drains a stream (such as the output of a child process) line by line, so the
 * process never blocks on a full pipe. Each line goes to handleLine, which by default prints it
 * after the prefix to the given print stream.
 */
public class StreamGobbler extends Thread {

  private final InputStream input;

  private final PrintStream output;

  private String prefix = "";

  public StreamGobbler(InputStream input) {
    // With no print stream, lines are read and dropped unless handleLine is overridden.
    this(input, null);
  }

  public StreamGobbler(InputStream input, PrintStream output) {
    this.input = input;
    this.output = output;
    // Daemon, so a reader still blocked on the pipe does not keep the JVM alive.
    setDaemon(true);
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public void run() {
    try {
      // Decodes with the platform's default charset.
      BufferedReader reader = new BufferedReader(new InputStreamReader(input));
      String line;
      while ((line = reader.readLine()) != null) {
        handleLine(prefix, line);
      }
    } catch (IOException e) {
      // the stream closed with its process
    }
  }

  /**
   * Runs on this thread, once per line, with the line terminator removed.
   */
  protected void handleLine(String prefix, String textLine) {
    if (output != null) {
      output.println(prefix + textLine);
    }
  }
}
