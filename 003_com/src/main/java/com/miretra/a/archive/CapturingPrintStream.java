package com.miretra.a.archive;

import java.io.PrintStream;

/**
 * Extend PrintStream to allow the calling class to capture the values printed to
 * the stream easily.
 * <p>
 * Printed values are collected in a buffer. Each println call (and each
 * write of a byte array) passes the collected line to {@link #onLine(String)}
 * and clears the buffer.
 */
public class CapturingPrintStream extends PrintStream {

  /** Collects the current line */
  private StringBuffer buff = new StringBuffer();

  /**
   * Override to receive each captured line.
   */
  protected void onLine(String line) {
  }

  public CapturingPrintStream() {
    // System.out only receives what these overrides do not catch, such as write(int).
    super(System.out);
  }

  @Override
  public final void print(boolean b) {
    buff.append(b);
  }

  @Override
  public final void print(char c) {
    buff.append(c);
  }

  @Override
  public final void print(char[] s) {
    buff.append(s);
  }

  @Override
  public final void print(double d) {
    buff.append(d);
  }

  @Override
  public final void print(float f) {
    buff.append(f);
  }

  @Override
  public final void print(int i) {
    buff.append(i);
  }

  @Override
  public final void print(long l) {
    buff.append(l);
  }

  @Override
  public final void print(Object obj) {
    buff.append(obj);
  }

  @Override
  public final void print(String s) {
    buff.append(s);
  }

  /**
   * Without flushLine the buffer carries over: print("a"); println(); println("b") delivers one
   * line, "ab".
   */
  @Override
  public final void println() {
    // A bare line break is not captured
  }

  @Override
  public final void println(boolean x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void println(char x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void println(char[] x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void println(double x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void println(float x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void println(int x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void println(long x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void println(Object x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void println(String x) {
    buff.append(x);
    flushLine();
  }

  @Override
  public final void write(byte[] buf, int off, int len) {
    // Bytes are decoded with the platform charset. Each call ends a line whether or not it holds a
    // newline.
    buff.append(new String(buf, off, len));
    flushLine();
  }

  public final void writeByte(byte b) {
    byte[] byteArray = new byte[1];
    byteArray[0] = b;
    // Buffered only: the byte is decoded alone and the line is not ended.
    buff.append(new String(byteArray));
  }

  /**
   * Pass the current line to onLine and clear the buffer
   */
  private final void flushLine() {
    onLine(buff.toString());
    // onLine runs before the buffer is reset, and the same buffer is reused for the next line.
    buff.setLength(0);
  }

}
