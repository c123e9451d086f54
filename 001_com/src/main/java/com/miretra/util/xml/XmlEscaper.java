/*
 * Builds a copy of the text with <, >, & and double quote replaced by entity references, keeping
 * every other character unchanged.
 */
package com.miretra.util.xml;

/**
 * Escapes strings for use in XML attribute values.
 */

public class XmlEscaper {

  public static String escape(String text) {
    StringBuffer result = new StringBuffer();
    // A null input gives length zero, so the loop is skipped and an empty string is returned.
    int len = text == null ? 0 : text.length();

    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);

      switch (c) {
      case '<':
        result.append("&lt;");
        break;

      case '>':
        result.append("&gt;");
        break;

      case '&':
        result.append("&amp;");
        break;

      case '"':
        result.append("&quot;");
        break;

      default:
        result.append(c);
        break;
      }
    }

    return result.toString();
  }
}
