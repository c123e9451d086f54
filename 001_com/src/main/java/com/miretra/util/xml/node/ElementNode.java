package com.miretra.util.xml.node;

import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;
import com.miretra.util.xml.XmlException;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * A node wrapping an XML element, with an optional parent node and child nodes.
 */

public abstract class ElementNode extends XmlUtils {
  /**
   * Set once at construction; null for a root node.
   */
  protected final ElementNode parent;
  protected final Element element;

  /**
   * The 'id' attribute of this element. Can be null.
   */
  protected final String id;

  /**
   * Holds ElementNode values, filled by each child's constructor, so the order is construction
   * order.
   */
  private final List children = new ArrayList();

  /**
   * Set to true once this element has been loaded.
   */
  private boolean loaded = false;

  public ElementNode(Element element) {
    this(element, null);
  }

  public ElementNode(Element element, ElementNode parent) {
    this(element, parent, false);
  }

  /**
   * Virtual nodes start loaded, so onLoad never runs for them and their children can be read at
   * once.
   */
  public ElementNode(Element element, ElementNode parent, boolean isVirtual) {
    this.parent = parent;
    this.element = element;
    // Read once here; later changes to the attribute are not reflected in id.
    this.id = element.getAttributeValue("id");

    if (parent != null) {
      // The child is registered before any subclass constructor body has run.
      parent.children.add(this);
    }

    if (isVirtual) {
      loaded = true;
    }
  }

  /**
   * Runs onLoad at most once. The flag is set first, so a nested load call from onLoad returns at
   * once, and a node whose onLoad throws still counts as loaded.
   */
  public final void load(Object context) {
    if (!loaded) {
      loaded = true;
      onLoad(context);
    }
  }

  protected void onLoad(Object context) {
  }

  public final Element getElement() {
    return this.element;
  }

  /**
   * Child access throws IllegalStateException until load has been called, unless the node is
   * virtual.
   */
  public final int getChildCount() {
    checkLoaded();
    return children.size();
  }

  public final ElementNode getChild(int i) {
    checkLoaded();
    return (ElementNode) children.get(i);
  }

  public final void checkLoaded() {
    if (!loaded) {
      throw new IllegalStateException("Element not yet loaded: " + element);
    }
  }

  public String toString() {
    return copyShallow(this.element).toString();
  }

  /**
   * Get the 'id' attribute of this element. Can be null.
   */

  public String getId() {
    return id;
  }

  /**
   * Find the child with the given id. Return null if not found.
   */

  public ElementNode findChild(String id) {
    // A null id matches nothing, not even children without an id attribute.
    if (id != null) {
      for (int i = 0; i < getChildCount(); i++) {
        if (id.equals(getChild(i).getId())) {
          return getChild(i);
        }
      }
    }

    return null;
  }

  /**
   * Returns this node if it is of the given class, otherwise the first descendant of that class, or null if none found
   *
   * @param nodeClass The class to search for
   * @see Class#isInstance
   */
  public Object findByType(Class nodeClass) {

    // Depth-first, checking this node before its children. Every node searched below a
    // non-match must already be loaded.
    if (nodeClass.isInstance(this)) {
      return this;
    }

    for (int i = 0; i < getChildCount(); i++) {
      Object newFound = getChild(i).findByType(nodeClass);
      if (newFound != null) {
        return newFound;
      }
    }

    return null;
  }

  /**
   * Calls resetAll on every child node.
   */
  public void resetAll() {
    // Requires this node and every descendant to be loaded. Does nothing for a leaf unless
    // overridden.
    for (int i = 0; i < getChildCount(); i++) {
      getChild(i).resetAll();
    }
  }

  /**
   * Add configurable options for this element, if it is an Optionable, and for all its children.
   */

  public void addOptions(Options all) {
    if (this instanceof Optionable) {
      all.addOptionable((Optionable) this);
    }

    // Recurses through the whole subtree, so every node in it must already be loaded.
    for (int i = 0; i < this.getChildCount(); i++) {
      getChild(i).addOptions(all);
    }
  }

  /*
   * Convenience methods for doing XML selects on the wrapped element
   */

  /**
   * Get the required child element with the given name; XML errors are rethrown as ElementNodeException.
   */

  @SneakyThrows
  public Element getChildElement(String name) {
    // @SneakyThrows lets the wrapping exception leave without a throws clause, even if it is
    // checked.
    try {
      return getRequiredChild(this.element, name);
    } catch (XmlException ex) {
      throw new ElementNodeException(ex);
    }
  }

  /**
   * Select child elements with the given name, expecting between minimum and maximum of them; XML errors are
   * rethrown as ElementNodeException.
   */

  @SneakyThrows
  public List selectElements(String name, int minimum, int maximum, String errorMessage) {
    try {
      return getChildrenInRange(this.element, name, minimum, maximum, errorMessage);
    } catch (XmlException ex) {
      throw new ElementNodeException(ex);
    }
  }

}
