/*
 * A fixed-length character buffer that starts as all spaces. Text is written into it at given
 * offsets and read back as a CharSequence or a String.
 */
package com.miretra.util;

import java.util.Arrays;

public class PaddedBuffer implements CharSequence {

  final char[] chars;

  public PaddedBuffer(int space) {
    this.chars = new char[space];
    Arrays.fill(chars, ' ');
  }

  /**
   * Copies only as many characters as fit before the end of the buffer. For example, writing
   * "abcdef" at offset 8 of a 10-character buffer stores "ab".
   */
  public void write(CharSequence string, int offset) {
    for (int i = 0; i < string.length() && i < chars.length - offset; i++)
      chars[offset + i] = string.charAt(i);
  }

  public void fill(char c) {
    this.fillRange(c, 0, chars.length);
  }

  public void fillRange(char c, int offset, int length) {
    for (int i = 0; i < length; i++)
      chars[offset + i] = c;
  }

  public char charAt(int index) {
    return chars[index];
  }

  public int length() {
    return chars.length;
  }

  public CharSequence subSequence(int start, int end) {
    return String.valueOf(chars, start, end - start);
  }

  public String toString() {
    return String.valueOf(chars);
  }
}
