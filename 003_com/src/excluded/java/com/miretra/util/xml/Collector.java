package com.miretra.util.xml;

import com.miretra.util.properties.DefaultPropertyMap;
import com.miretra.util.properties.PropertyMap;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Collectors gather a set of XML data (an XML element and its child elements and attributes).
 * A collector may hold sub-collectors that are invoked for the elements it visits.
 */

public abstract class Collector {
  /**
   * Typically used to collect element and attribute data.
   */
  public abstract void collect(ElementContext context);

  /**
   * Returns the number of child collectors.
   */
  public final int getChildCount() {
    return children.size();
  }

  /**
   * Returns a particular child collector.
   */
  public final Collector getChild(int index) {
    return (Collector) children.get(index);
  }

  /**
   * Adds supplied collector to list of sub-collectors to be invoked by this one
   * when collect() is invoked..
   */
  public final Collector addChild(Collector child) {
    children.add(child);
    return child;
  }

  /**
   * Mechanism for communicating results back to creator of the collector.
   */
  public final PropertyMap getProperties() {
    return resultProperties;
  }

  /**
   * Returns entry from the properties with the key 'verbose' or the default
   * value if the key is missing.
   */
  public final boolean isVerbose(boolean def) {
    // A value other than "true" turns verbose off; only an absent key uses def.
    return getProperties().getBoolean("verbose", def);
  }

  /**
   * Typically used to recursively invoke the subcollectors synthesized by
   * collect().
   */
  protected final void collectChildren(ElementContext context, Element e) {
    // Each child gets its own child context built from the same element e, and children run in the
    // order they were added.
    for (int i = 0; i < getChildCount(); i++)
      getChild(i).collect(context.createChild(e));
  }

  /**
   * Lets the specified long value be set as an attribute value.
   */
  protected final void setLongAttribute(Element e, String attName, long l) {
    // Long and boolean values are converted to strings here; double, Number and Object values pass
    // to XmlHelper unchanged.
    XmlHelper.setAttribute(e, attName, String.valueOf(l));
  }

  /**
   * Lets the specified boolean value be set as an attribute value.
   */
  protected final void setBooleanAttribute(Element e, String attName, boolean b) {
    XmlHelper.setAttribute(e, attName, String.valueOf(b));
  }

  /**
   * Lets the specified double value be set as an attribute value.
   */
  protected final void setDoubleAttribute(Element e, String attName, double d) {
    XmlHelper.setAttribute(e, attName, d);
  }

  /**
   * Lets the specified Number value be set as an attribute value.
   */
  protected final void setNumberAttribute(Element e, String attName, Number n) {
    XmlHelper.setAttribute(e, attName, n);
  }

  /**
   * Lets the specified Object value be set as an attribute value.
   */
  protected static void setAttribute(Element e, String attName, Object o) {
    XmlHelper.setAttribute(e, attName, o);
  }

  /**
   * Returns the child element with the specified name.
   */
  protected final Element getChildElement(Element e, String name) {
    return XmlHelper.getChild(e, name);
  }

  /**
   * Raw list of Collector instances, cast on read in getChild.
   */
  private final List children = new ArrayList();

  /**
   * Each collector owns its own result map; isVerbose reads from it.
   */
  private final PropertyMap resultProperties = new DefaultPropertyMap();

  private final List listeners = new ArrayList();

  private int maxChildren = Integer.MAX_VALUE;

}
