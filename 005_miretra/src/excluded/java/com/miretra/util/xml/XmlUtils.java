package com.miretra.util.xml;

import com.miretra.util.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * XML utility methods.
 */

public class XmlUtils {

  /** format for attribute values */
  public static final NumberFormat numberFormat;

  static {
    // The US locale keeps '.' as the decimal point whatever the default locale is. With four
    // fraction digits and no grouping, 1234.56789 becomes "1234.5679".
    numberFormat = NumberFormat.getInstance(Locale.US);
    numberFormat.setMaximumFractionDigits(4);
    numberFormat.setGroupingUsed(false);
}

  /**
   * Return an attribute. If not found throws MissingElementException.
   *
   * @param element the element
   * @param name    name of the attribute
   * @return the attribute
   * @throws MissingElementException when can't find the attribute.
   */
  public static Attribute requireAttribute(Element element, String name)
  {

      Attribute  att = element.getAttribute(name);

      if (att == null) {
          throw new MissingElementException("Missing attribute " + name);
      }

      return att;

  }



  /**
   * Return an element. If not found throws MissingElementException.
   *
   * @param element the parent element
   * @param name    name of the child element
   * @return the child element
   * @throws MissingElementException when can't find the child element.
   */
  public static Element requireChild(Element element, String name)
  {

      Element  ele = element.getChild(name);

      if (ele == null) {
          throw new MissingElementException("Missing element " + name);
      }

      return ele;
  }


    /**
     * Verify that the number of elements with the specified name is in the specified range.
     * @param parent the parent element
     * @param name the name of the children to check (e.g. <code>node</code>)
     * @param minCount the minimum valid number
     * @param maxCount the maximum valid number
     * @param message the error message in case of an invalid number
     */
    public static List getChildrenInRange(Element parent, String name, int minCount, int maxCount, String message)
            throws MissingElementException {

        // JDOM returns a live list, so changing it changes the parent.
        List children = parent.getChildren(name);

        // Both bounds are inclusive: minCount 1 and maxCount 1 require exactly one child.
        if (children.size() < minCount || children.size() > maxCount) {
            throw new MissingElementException(message);
        }

        return children;

    }

   /**
     * Sets an attribute value with the specified name in the specified
     * XML element node.
     * @param element element node.
     * @param name the name of the attribute.
     * @param value the value of the attribute.
     */
    public static void setAttribute(Element element, String name, long value) {
      setAttribute(element, name, String.valueOf(value));
    }

    /**
     * Sets an attribute value with the specified name in the specified
     * XML element node.
     * @param element element node.
     * @param name the name of the attribute.
     * @param value the value of the attribute.
     */
    public static void setAttribute(Element element, String name, boolean value) {
      setAttribute(element, name, String.valueOf(value));
    }

    /**
     * Sets an attribute value with the specified name in the specified
     * XML element node.
     * @param element element node.
     * @param name the name of the attribute.
     * @param value the value of the attribute.
     */
    public static void setAttribute(Element element, String name, double value) {
      // Rounded to at most four fraction digits: 0.123456 is written as "0.1235" and 2.0 as "2".
      setAttribute(element, name, numberFormat.format(value));
    }

    /**
     * Sets an attribute value with the specified name in the specified
     * XML element node.
     * @param element element node.
     * @param name the name of the attribute.
     * @param value the value of the attribute.
     */
    public static void setAttribute(Element element, String name, Number value) {
      // A null Number writes nothing and leaves any existing attribute untouched.
      if (value != null) {
        setAttribute(element, name, numberFormat.format(value));
      }
    }

    /**
     * Sets an attribute value with the specified name in the specified
     * XML element node.
     * @param element element node.
     * @param name the name of the attribute.
     * @param value the value of the attribute.
     */
    public static void setAttribute(Element element, String name, Object value) {
      // Every other setAttribute overload ends here, with the value already converted to text.
      if (value != null) {
        element.getAttributes().add(new Attribute(name, value.toString()));
      }
    }

    /**
     * Create a new child node of the specified parent.
     */

    public static Element createChild(Element parent, String name) {
      Element element = new Element(name);
      parent.getChildren().add(element);
      return element;
    }

  public static Element appendChild(Element parent, Element newChild) {
    parent.getChildren().add(newChild);
    return newChild;
  }

  /** Return a new element with the same name and attributes as the specified one. */
  public static Element copyElement(Element e) {
    Element newE = new Element(e.getName());
    for (Iterator i = e.getAttributes().iterator(); i.hasNext();) {
      Attribute a = (Attribute)i.next();
      // Attributes are cloned because JDOM lets an attribute belong to only one element. Children
      // and text are not copied.
      Attribute newA = (Attribute)a.clone();
      newE.getAttributes().add(newA);
    }
    return newE;
  }

  /**
   * Find the first element with the specified name. The search is not
   * limited to immediate child nodes, but recursive in depth.
   */

 public static Element findElement(Element e, String name) {

    // Depth-first and pre-order: e itself is tested first, then each child subtree in document
    // order.
    if (e.getName().equals(name)) {
      return e;
    }

    for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
      Element element = (Element)i.next();
      Element result = findElement(element, name);
      if (result != null) {
        return result;
      }
    }

    return null;

  }

  /**
   * Find a collection of elements. This method is similar to
   * {@link #findElement}, except it returns all matching elements
   * found in the search
   */

  public static List/*Element*/ findElements(Element e, String name, boolean recursive) {
    List/*Element*/ find = new ArrayList/*Element*/();
    collectElements(find, e, name, recursive);
    return find;
  }

  /** Collect all elements with a given name. */

  private static void collectElements(
    List/*Element*/ found, Element e, String name, boolean recursive) {

    if (e.getName().equals(name)) {
      found.add(e);
      // Without recursion the search stops below a match but still descends through non-matching
      // elements, so only nested matches are skipped.
      if (!recursive) {
        return;
      }
    }

    for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
      Element element = (Element)i.next();
      collectElements(found, element, name, recursive);
    }

  }

  /** XML output */
  public static final XMLOutputter xmlOutputter;

  static {
      // The pretty format adds indentation and line breaks to every string from toXmlString.
      xmlOutputter = new XMLOutputter(Format.getPrettyFormat());

  }

  /**
   * Return an XML string representation of the specified element. The
   * XML declaration is not included (no <code>&lt;?xml ... ?&gt;</code>
   * tag). The string is pretty formatted.
   */

    public static String toXmlString(Element element) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        // Outputting an element writes no XML declaration.
        xmlOutputter.output(element, out);
      } catch (IOException ex) {
        // On failure, the stack trace becomes part of the returned string.
        ex.printStackTrace(new PrintStream(out));
      }
      // Bytes are decoded with the platform default charset.
      return out.toString();
    }

  /**
   * Return an HTML string representation of the specified element.
   */

  public static String toHtml(Element element) {

    String oldName = element.getName();
    // The element is renamed for the duration of the call so the root tag reads html. It is shared
    // state in the meantime.
    element.setName("html");

    String xml = toXmlString(element);
    // Pretty output writes empty br elements in self-closing form; these turn them into plain HTML
    // br tags.
    xml = TextUtils.replace(xml, "<br />", "<br>");
    xml = TextUtils.replace(xml, "<BR />", "<BR>");

    element.setName(oldName);
    return xml;

  }

  /** Returns an attribute's double value or a default. */
  public static double getDoubleAttribute(Element element, String name, double defaultValue) {
    double value = defaultValue;
    Attribute att = element.getAttribute(name);
    if (att != null) {
      try {
        value = att.getDoubleValue();
      } catch (DataConversionException ex) {
        // it will keep the default value
      }
    }
    return value;
  }

  /** Returns the opening tag of the element, including its attributes. */

  public static String openTagString(Element e) {
    
    StringBuffer xml = new StringBuffer();
    
    xml.append("<").append(e.getName());
    
    for(Iterator i = e.getAttributes().iterator(); i.hasNext(); ) {
    	
    	Attribute a = (Attribute)i.next();
    	
    	// Attribute values are inserted as stored, without the escaping that XmlWriter.escape
    	// applies.
    	xml.append(" ").append(a.getName()).append("=\"").append(a.getValue()).append("\"");
    }
    
    xml.append(">");
    
    return xml.toString();
    
  }
  
  /** Filters elements by the given attribute value pairs */

  public static Element filterChildren(Element parent, String elName, String attName,
                                    String attValue) {
    // The result is a new element with no parent and only the parent's name. Matching children are
    // deep clones, so parent is not modified.
    Element clone = new Element(parent.getName());

    for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
      Element e = (Element)i.next();
      if (e.getName().equals(elName)) {
        Attribute att = e.getAttribute(attName);
        // A missing attribute never matches, and a null attValue matches nothing. The comparison
        // is exact and case-sensitive.
        if (att != null && att.getValue().equals(attValue)) {
          clone.addContent((Element)e.clone());
        }
      }
    }

    return clone;

  }




}
