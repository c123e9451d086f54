package com.miretra.util.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class XmlUtils {
  /**
   * Shared by every caller and set up once. DecimalFormat is not thread-safe, so concurrent
   * formatting needs outside care.
   */
  public static final NumberFormat numberFormat;
  static {
    // Locale.US keeps '.' as the decimal separator whatever the default locale is.
    numberFormat = DecimalFormat.getInstance(Locale.US);
    numberFormat.setMaximumFractionDigits(4);
    numberFormat.setGroupingUsed(false);
  }

  /**
   * Returns the specified attribute of the given element, throwing an XmlException if not found
   */
  public static Attribute getRequiredAttribute(Element element, String name) {
    Attribute a = element.getAttribute(name);
    if (a == null) throw new XmlException("Missing attribute " + name);
    return a;
  }
  
  /**
   * Returns the specified child of the given element, throwing an XmlException if not found
   */
  public static Element getRequiredChild(Element element, String name) {
    Element e = element.getChild(name);
    if (e == null) throw new XmlException("Missing element " + name);
    return e;
  }

  /**
   * Returns the matching children of the given element, throwing an XmlException with the given message if their
   * number is not within the specified range
   */
  public static List getChildrenInRange(Element element, String name, int min, int max, String message) {
    List l = element.getChildren(name);
    // Both bounds are inclusive. Example: min 1 and max 1 demands exactly one matching child.
    if (l.size() < min || l.size() > max) {
      throw new XmlException(message);
    }
    return l;
  }

  public static void setAttribute(Element element, String attrName, long value) {
    XmlUtils.setAttribute(element, attrName, String.valueOf(value));
  }

  public static void setAttribute(Element element, String attrName, boolean value) {
    XmlUtils.setAttribute(element, attrName, String.valueOf(value));
  }

  public static void setAttribute(Element element, String attrName, double value) {
    XmlUtils.setAttribute(element, attrName, numberFormat.format(value));
  }

  /**
   * Sets an attribute on the given XML element. Omits the attribute if the value is null. Uses
   * {@link #numberFormat} to format, if provided.
   */
  public static void setAttribute(Element element, String attrName, Number value) {
    if (value != null) XmlUtils.setAttribute(element, attrName, numberFormat.format(value));
  }

  /**
   * Sets an attribute on the given XML element. Omits the attribute if the value is null. Does NOT use number format, if
   * relevant
   */
  public static void setAttribute(Element element, String attrName, Object value) {
    if (value != null) {
      // Goes straight into the attribute list. Whether an existing attribute of the same name gets
      // replaced is left to jdom2's list handling.
      element.getAttributes().add(new Attribute(attrName, value.toString()));
    }
  }

  /**
   * Adds a single child element to the given element.
   */
  public static Element addChildElement(Element element, String childName) {
    Element e = new Element(childName);
    element.getChildren().add(e);
    return e;
  }

  /**
   * Performs a shallow copy of the given element, copying the name and any attributes.
   */
  public static Element copyShallow(Element element) {
    Element result = new Element(element.getName());
    for (Iterator i = element.getAttributes().iterator(); i.hasNext();) {
      Attribute attr = (Attribute) i.next();
      // Attributes are cloned because an attribute can belong to only one element. Children are
      // never copied.
      Attribute clone = attr.clone();
      result.getAttributes().add(clone);
    }
    return result;
  }
  
  public static Element findElement(Element top, String name) {
    // Depth-first and pre-order: the first match found, the top element included, gets returned,
    // or null if there is none.
    if (top.getName().equals(name)) return top;
    
    for (Element element : top.getChildren()) {
      Element found = findElement(element, name);
      if (found != null) return found;
    }
    return null;
  }

  public static final XMLOutputter prettyOutputter = new XMLOutputter(Format
      .getPrettyFormat());

  public static String toXmlString(Element e) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      prettyOutputter.output(e, out);
    } catch (IOException io) {
      // Any failure's stack trace becomes part of the returned string, so this method never throws
      // IOException.
      io.printStackTrace(new PrintStream(out));
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * Looks in the given element for an attribute with the given name. If found,
   * converts it into a double and returns it. Returns defVal if not found or a
   * number conversion problem.
   */
  public static double getDoubleAttribute(Element e, String name, double defVal) {
    double ret = defVal;

    Attribute a = e.getAttribute(name);
    if (a != null) {
      try {
        // A value that won't parse falls back to defVal silently, the same as a missing attribute.
        ret = a.getDoubleValue();
      } catch (DataConversionException dce) {}
    }

    return ret;
  }
  

  /**
   * The same element in the older JDOM model, for the classes that still read and write
   * org.jdom elements (layering models, restructuring lists). Goes through a W3C DOM copy.
   */
  public static org.jdom.Element toJdom(Element e) {
    if (e == null) return null;
    try {
      return (org.jdom.Element) new org.jdom.input.DOMBuilder().build(new org.jdom2.output.DOMOutputter().output(e)).detach();
    } catch (org.jdom2.JDOMException x) {
      throw new XmlException(x.getMessage());
    }
  }

  /**
   * The same element in this JDOM model, from one of the older org.jdom elements (through its
   * text, which the older model's DOM output cannot reach on this Java).
   */
  public static Element fromJdom(org.jdom.Element e) {
    if (e == null) return null;
    try {
      String text = new org.jdom.output.XMLOutputter().outputString(e);
      return new org.jdom2.input.SAXBuilder().build(new java.io.StringReader(text)).detachRootElement();
    } catch (org.jdom2.JDOMException | IOException x) {
      throw new XmlException(x.getMessage());
    }
  }

}
