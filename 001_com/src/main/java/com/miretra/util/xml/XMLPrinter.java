package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Stack;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * <p>
 * A very basic XML stream writing class.
 * </p>
 * <p>
 * A typical use would be something like
 * 
 * <pre>
 *  
 *   XMLPrinter xml = new XMLPrinter(out); 
 *   String s[] = {&quot;one&quot;, &quot;two&quot;}; 
 *   xml.openTag(&quot;some&quot;); 
 *   xml.writeAttribute(&quot;what&quot;, true); 
 *   for(i = 0; i &lt; s.length; i++) { 
 *     xml.openTag(&quot;element&quot;); 
 *     xml.writeAttribute(&quot;name&quot;, s[i]); 
 *     xml.closeTag(&quot;element&quot;); 
 *   } 
 *   xml.closeTag(&quot;some&quot;);
 * 
 * </pre>
 * 
 * <p>
 * giving
 * 
 * <pre>
 *  
 *   &lt;some what=&quot;true&quot;&gt; 
 *     &lt;element name=&quot;one&quot;/&gt; 
 *     &lt;element name=&quot;two&quot;/&gt; 
 *   &lt;/some&gt;
 *  
 * </pre>
 * 
 * </p>
 */

public class XMLPrinter {

  private final PrintStream out;
  /**
   * Stack of names for elements opened but not yet closed. Its size sets the indent depth.
   */
  private final Stack openElements = new Stack();

  private boolean warnOnConflict = true;
  /**
   * True while the last start tag still lacks its closing '>', so attributes can still be appended
   * to it.
   */
  private boolean tagOpen = false;
  
  public XMLPrinter(OutputStream out) {
    this(new PrintStream(out));
  }

  public XMLPrinter(PrintStream out) {
    this.out = out;
    // The declaration goes out at construction, so each printer writes exactly one prolog before
    // any element.
    this.out.print("<?xml version=\"1.0\"?>");
  }

  /**
   * Opens an XML element. Call {@link #writeAttribute(String, Object) writeAttribute} to add attributes.
   * Call {@link #closeTag(String)} to close the element.
   */
  public void openTag(String element) {
    // Finishing the parent's start tag here means later writeAttribute calls land on the new
    // element instead.
    if (tagOpen) {
      out.print(">");
      tagOpen = false;
    }

    // The indent is written before the push, so the new element sits at its parent's depth plus
    // nothing. The root gets no indent.
    writeIndent();
    out.print("<");
    out.print(element);
    openElements.push(element);
    tagOpen = true;
  }

  /**
   * Closes an XML element.
   * 
   * @param name If provided, {@code name} is checked for conflict with
   *          what is on the element stack.
   */
  public void closeTag(String name) {
    if (openElements.isEmpty()) { throw new IllegalStateException(
        "Cannot close element " + name + " because it is not open!"); }

    String element = (String) openElements.pop();
    // A mismatched name is only logged. The element on the stack gets closed either way, so output
    // stays well formed.
    if (warnOnConflict && name != null && !name.equals(element)) {
      HeadwayLogger.info("Possible stack conflict on " + name + " and " + element + ". Will use "
          + element);
    }

    if (tagOpen) {
      // no children have been written, so close the tag immediately
      out.print("/>");
      tagOpen = false;
    } else {
      // The pop has already run, so the end tag lines up with its own start tag.
      writeIndent();
      out.print("</");
      out.print(element);
      out.print(">");
    }

  }

  /**
   * Writes a newline, then indents once for each open element
   */
  private void writeIndent() {
    int depth = openElements.size();
    out.println();
    for (int i = 0; i < depth; i++) {
      out.print("  ");
    }
  }

  /**
   * Writes a single attribute and value for the current XML element, escaping the value. Nothing is written if the
   * value is null.
   */
  public void writeAttribute(String name, Object value) {
    // Only valid while a start tag is still open (tagOpen). Once a child has been opened,
    // attributes would land in content.
    if (value != null) {
      out.print(" ");
      out.print(name);
      out.print("=\"");
      out.print(XmlEscaper.escape(value.toString()));
      out.print("\"");
    }
  }

  /**
   * Writes a boolean attribute with the given name and value for the current XML element.
   */
  public void writeAttribute(String name, boolean value) {
    writeAttribute(name, String.valueOf(value));
  }

  /**
   * Writes a long attribute and value for the current XML element.
   */
  public void writeAttribute(String name, long value) {
    writeAttribute(name, String.valueOf(value));
  }

  /**
   * Writes a double attribute and value for the current XML element.
   */
  public void writeAttribute(String name, double value) {
    // Example: 1234.56789 is written as "1234.5679", with four decimals at most, no grouping and a
    // '.' separator.
    writeAttribute(name, XmlUtils.numberFormat.format(value));
  }

  /**
   * Writes a whole element including attributes and children if any and closes immediately.
   */
  public void writeElement(Element e) {
    if (e != null) {
      openTag(e.getName());

      // write attributes
      List attrs = e.getAttributes();
      for (int i = 0; i < attrs.size(); i++) {
        writeAttribute(((Attribute) attrs.get(i)).getName(), ((Attribute) attrs.get(i)).getValue());
      }

      // write child elements
      List children = e.getChildren();
      for (int i = 0; i < children.size(); i++) {
        writeElement((Element) children.get(i));
      }

      closeTag(e.getName());
    }
  }

}
