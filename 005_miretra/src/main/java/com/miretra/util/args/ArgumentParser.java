package com.miretra.util.args;

import java.util.StringTokenizer;

/**
 * <code>ArgumentParser</code> splits a String or String[] into segments and
 * sends each one to an ArgumentHandler as they are encountered.
 */
public class ArgumentParser {

  private final ArgumentHandler handler;

  private final char prefixChar;
  private final char valueSeparator;

  /**
   * Constructs an ArgumentParser that invokes the nominated handler using the
   * default characters.
   */
  public ArgumentParser(ArgumentHandler handler) {
    this(handler, '-', ':');
  }

  /**
   * Constructs an ArgumentParser using the given ArgumentHandler and customised
   * prefix and value characters.
   */
  public ArgumentParser(ArgumentHandler handler, char prefixChar, char valueSeparator) {
    this.handler = handler;
    this.prefixChar = prefixChar;
    this.valueSeparator = valueSeparator;
  }

  /**
   * Parses a string into an array and processes it. Each element of the array is
   * evaluated independently.
   */
  public void parseLine(String commandline) throws ArgumentException {
    parse(split(commandline));
  }

  /**
   * Invokes the callback handler on the nominated array.
   */
  public void parse(String segs[]) throws ArgumentException {
    try {
      for (int i = 0; i < segs.length; i++) {
        String seg = segs[i];

        // An empty or null segment throws here and is reported through the catch below as a parse
        // error.
        if (seg.charAt(0) == prefixChar) {
          // Only the first separator splits, so "-a=b=c" gives the name "a" and the value "b=c".
          int vs = seg.indexOf(valueSeparator);
          if (vs == -1) {
            handler.onFlag(i, seg.substring(1));
          } else {
            String name = seg.substring(1, vs);
            String value = seg.substring(vs + 1);
            handler.onOption(i, name, value);
          }
        } else {
          handler.onPositional(i, seg);
        }
      }
    } catch (Exception e) {
      // Any exception is wrapped, including one thrown by the handler, and the cause is not kept.
      throw new ArgumentException("Parse error", segs);
    }
  }

  /**
   * Joins the segments into a string.
   */
  public static String join(String[] segs) {
    if (segs == null) {
      return "null";
    }

    StringBuffer b = new StringBuffer();

    for (int i = 0; i < segs.length; i++) {
      if (i > 0) {
        b.append(" ");
      }
      b.append(segs[i]);
    }

    return b.toString();
  }

  /**
   * Splits a string into an array.
   */
  public static String[] split(String line) {
    // Only single spaces delimit, with no quoting, and runs of spaces produce no empty segments.
    StringTokenizer toker = new StringTokenizer(line, " ");
    int n = toker.countTokens();
    String[] result = new String[ n ];
    for (int i = 0; i < n; i++) {
      result[ i ] = toker.nextToken();
    }
    return result;
  }

}
