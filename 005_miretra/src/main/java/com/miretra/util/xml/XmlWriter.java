/*
 * Writes XML text piece by piece to a Writer and checks neither nesting nor well-formedness. The
 * caller sets the order: writeOpenTag, then any writeAttribute calls, then writeTagEnd or
 * writeEmptyTagEnd, and later writeEndTag. Only attribute values are escaped; tag names, writeText
 * and writeRaw output are written exactly as given.
 */
package com.miretra.util.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * Simple XML writer.
 */
public class XmlWriter {

  private Writer writer;

  public XmlWriter(Writer writer) {
    this.writer = writer;
  }

  /**
   * Write <code>&lt;?xml version="1.0"?&gt;</code>.
   */

  public void writeDeclaration() throws IOException {
    writer.write("<?xml version=\"1.0\"?>");
  }
  
  public void writeAttribute(String name, int value) throws IOException {
    writeAttribute(name, String.valueOf(value));
  }

  public void writeAttribute(String name, long value) throws IOException {
    writeAttribute(name, String.valueOf(value));  
  }

  public void writeAttribute(String name, boolean value) throws IOException {
    writeAttribute(name, String.valueOf(value));  
  }

  /**
   * String.valueOf gives forms such as "1.0E10" for large values, unlike a fixed-point format.
   */
  public void writeAttribute(String name, double value) throws IOException {
    writeAttribute(name, String.valueOf(value));
  }

  /**
   * A null value writes nothing, not even the name. Each attribute begins with a space, so it must
   * follow writeOpenTag and come before the tag end.
   */
  public void writeAttribute(String name, Object value) throws IOException {
    if (value != null) {
      writeRaw(" ");
      writeRaw(name);      
      writeRaw("=\"");
      writeRaw(escape(value.toString()));
      writeRaw("\"");
    }
  }

  public void writeRaw(String text) throws IOException {
    writer.write(text);
  }

  /**
   * Text is written unescaped, so the caller must escape characters such as '<' and '&' first, for
   * example with escape.
   */
  public void writeText(String text) throws IOException {
    writer.write(text);
  }

  public void writeElement(String name) throws IOException {
    writer.write("<");writer.write(name);writer.write(">");
  }

  public void writeOpenTag(String name) throws IOException {
    writer.write("<");writer.write(name);
  }

  public void writeEmptyTagEnd() throws IOException {
    writer.write("/>");
  }

  /**
   * Leaves the tag open so that attributes can follow; writeTagEnd or writeEmptyTagEnd must close
   * it.
   */
  public void writeStartTag(String name) throws IOException {
    writeOpenTag(name);
  }

  public void writeTagEnd() throws IOException {
    writer.write(">");
  }

  public void writeEndTag(String name) throws IOException {
    writer.write("</");writer.write(name);writer.write(">");
  }

  public static String escape(String s) {

    // Null gives an empty string. Apostrophes are not escaped, so the result suits double-quoted
    // attributes: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
    StringBuffer sb = new StringBuffer();

    int len = (s == null) ? 0 : s.length();
    for(int i = 0; i < len; i ++ ) {

      char ch = s.charAt(i);

      switch (ch) {
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        default:
          sb.append(ch);
          break;
      }

    }

    return sb.toString();

  }

  /**
   * Closes the underlying writer.
   */

  public void close() throws IOException {
    // After this call, any further write fails with the writer's own error.
    writer.close();
  }

}
