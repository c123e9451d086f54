package com.miretra.util.xml;

import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * A helper class for generating XML documents in an object oriented manner.
 * <P>
 * Subclasses represent each category of information. A tree of Collectors can
 * be built up and will generate nested XML output.
 * <P>
 * Subclasses implement the <code>collect</code> method to generate the
 * XML for their contribution (i.e. the Element and its attributes).
 */

public abstract class Collector {
  /**
   * Child collectors, kept in insertion order; collectChildren visits them in this order, so
   * sibling elements come out in the same order.
   */
  private final List children = new ArrayList();
  private final PropertyMap properties = new MapPropertyMap();
  private final List filters = new ArrayList();
  /**
   * Defaults to no limit. setMaxDepth turns zero or a negative value back into Integer.MAX_VALUE,
   * so this field always stays positive.
   */
  private int maxDepth = Integer.MAX_VALUE;

  /**
   * Call this method to generate data for this collector's contribution.
   */
  public abstract void collect(XmlContext ctx);

  /**
   * The number of child collectors.
   */
  public final int childCount() {
    return children.size();
  }

  /**
   * Retrieve the n'th child (0 base).
   */
  public final Collector getChild(int n) {
    return (Collector) children.get(n);
  }

  /**
   * Add an aggregate Collector. Its contribution will be made as a child element
   * of this Collector's contribution.
   */
  public final Collector addChild(Collector child) {
    children.add(child);
    return child;
  }

  /**
   * Add an aggregate collector that may make a verbose contribution if necessary.
   */
  public final Collector addChild(Collector child, boolean verbose) {
    // The verbose flag goes into the child's own property map before the child is stored, so the
    // child can read it on its first collect.
    child.setVerbose(verbose);
    children.add(child);
    return child;
  }

  /**
   * Add an aggregate collector that may make a verbose contribution if necessary
   * and a max depth to which it should collect.
   */
  public final Collector addChild(Collector child, boolean verbose, int maxDepth) {
    child.setVerbose(verbose);
    // A value of zero or less gets stored as no limit rather than as a depth that nothing could
    // pass.
    child.setMaxDepth(maxDepth);
    children.add(child);
    return child;
  }

  /**
   * The properties of this collector, such as "verbose".
   */
  public final PropertyMap getProperties() {
    return properties;
  }

  /**
   * Returns the "verbose" property from this collector's properties, or
   * <code>defValue</code> if it is not set.
   */
  public final boolean isVerbose(boolean defValue) {
    return getProperties().getBoolean("verbose", defValue);
  }

  /**
   * Set the "verbose" property in this collector's property map.
   */
  public final void setVerbose(boolean isVerbose) {
    getProperties().setBoolean("verbose", isVerbose);
  }

  /**
   * Set the max depth of this collector. This relates to how many levels below its container the Collector will
   * visit - so depth 1 would only collect the immediate children. A value of zero or less means no limit.
   */
  public final void setMaxDepth(int maxDepth) {
    // Example: setMaxDepth(1) lets depth 1 pass and rejects depth 2, while setMaxDepth(0) or
    // setMaxDepth(-3) lets every depth pass.
    this.maxDepth = maxDepth > 0 ? maxDepth : Integer.MAX_VALUE;
  }

  /**
   * The depth check comes first, then every filter must accept in turn. The first rejection stops
   * the loop, and an empty filter list accepts everything within depth.
   */
  protected final boolean accepts(Object object, int depth) {
    if (maxDepth > 0 && depth > maxDepth) return false;

    for (Iterator i = filters.iterator(); i.hasNext();) {
      CollectorFilter filter = (CollectorFilter) i.next();
      if (!filter.accepts(object)) return false;
    }

    return true;
  }

  /**
   * Each child gets a fresh context under the same element, so values a child sets with set() stay
   * out of its siblings' contexts. setGlobal still reaches this context and its ancestors.
   */
  protected final void collectChildren(XmlContext ctx, Element element) {
    for (int i = 0; i < childCount(); i++) {
      getChild(i).collect(ctx.createChild(element));
    }
  }
  
  public final void setAttribute(Element element, String attrName, long value) {
    XmlUtils.setAttribute(element, attrName, String.valueOf(value));
  }
  public final void setAttribute(Element element, String attrName, boolean value) {
    XmlUtils.setAttribute(element, attrName, String.valueOf(value));
  }
  /**
   * Doubles go through XmlUtils.numberFormat, unlike the long and boolean overloads, which use
   * String.valueOf.
   */
  protected final void setAttribute(Element element, String attrName, double value) {
    XmlUtils.setAttribute(element, attrName, value);
  }
  /**
   * Sets an attribute on the given XML element. Omits the attribute if the value is null. Uses
   * {@link XmlUtils#numberFormat} to format, if provided.
   */
  protected final void setAttribute(Element element, String attrName, Number value) {
    XmlUtils.setAttribute(element, attrName, value);
  }

  /**
   * Sets an attribute on the given XML element. Omits the attribute if the value is null. Does NOT use number format, if
   * relevant
   */
  public final void setAttribute(Element element, String attrName, Object value) {
    XmlUtils.setAttribute(element, attrName, value);
  }

  public final Element addElement(Element parent, String name) {
    return XmlUtils.addChildElement(parent, name);
  }
}
