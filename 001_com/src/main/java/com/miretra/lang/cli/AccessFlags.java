/*
 * Builds a space-separated list of modifier words from an access bit mask, adding one word, with a
 * trailing space, for each known bit that is set.
 */
package com.miretra.lang.cli;

public class AccessFlags {

  public static String modifiersToString(int access) {
    StringBuffer sb = new StringBuffer();
    if ((access & 0x0001) != 0) sb.append("public ");
    if ((access & 0x0002) != 0) sb.append("private ");
    if ((access & 0x0004) != 0) sb.append("protected ");

    if ((access & 0x0008) != 0) sb.append("static ");
    if ((access & 0x0010) != 0) sb.append("final ");
    if ((access & 0x0020) != 0) sb.append("synchronized ");
    if ((access & 0x0040) != 0) sb.append("threadsafe ");
    if ((access & 0x0080) != 0) sb.append("transient ");
    if ((access & 0x0100) != 0) sb.append("native ");
    if ((access & 0x0400) != 0) sb.append("abstract ");

    // Checked after the abstract bit, so a mask with both bits yields "abstract interface ".
    if ((access & 0x0200) != 0) sb.append("interface ");

    return sb.toString();
  }

}
