package com.miretra.io.codec.xml;

import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.util.xml.XmlException;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * An XML tree node wrapped around an input element. May have children added to it.
 */
public abstract class ElementNode extends XmlUtil {

  /**
   * Parent and element are fixed at construction; a node joins its parent's child list there, in
   * construction order.
   */
  protected final ElementNode parent;
  protected final Element element;

  private final List children = new ArrayList();

  /**
   * Creates a top level node that is not yet loaded.
   */
  public ElementNode(Element element) {
    this(element, null);
  }

  /**
   * Creates a node under the given parent that is not yet loaded.
   */
  public ElementNode(Element element, ElementNode parent) {
    this(element, parent, false);
  }

  /**
   * Create the specified node, with specified parent. If specified parent is not null, it
   * becomes the parent of the new node.
   *
   * @param element
   *          JDOM element to load this node from
   * @param parent
   *          parent ElemementNode (may be null => top level)
   * @param autoLoad
   *          true to mark the node as already loaded
   */
  public ElementNode(Element element, ElementNode parent, boolean autoLoad) {
    this.parent = parent;
    this.element = element;
    // Null when the element has no id attribute.
    this.id = element.getAttributeValue("id");

    if (parent != null) {
      parent.children.add(this);
    }

    if (autoLoad) {
      loaded = true;
    }
  }

  // /////////////////////////////////////////////////////////////
  // loading support
  // /////////////////////////////////////////////////////////////

  /**
   * The id of this element node, read from its id attribute. Children can be looked
   * up by it with findChild.
   */
  protected final String id;

  /**
   * True if element has been loaded.
   */
  private boolean loaded = false;

  /**
   * This method may be called multiple times. Once loaded, it's a no-op,
   */
  public final void load(Object param) throws ElementNodeException {
    // The flag is set before onLoad runs, so a nested call during loading is a no-op, and a node
    // whose onLoad throws still counts as loaded.
    if (!loaded) {
      loaded = true;
      onLoad(param);
    }
  }

  /**
   * Override this method to perform load actions. This method should _NOT_ call
   * through.
   */
  protected void onLoad(Object param) throws ElementNodeException {
    // no-op
  }

  // /////////////////////////////////////////////////////////////
  // public access methods
  // /////////////////////////////////////////////////////////////

  /** Parent of this node. */
  public final ElementNode getParent() {
    return parent;
  }

  /** JDOM version of this element. */
  public final Element getElement() {
    return element;
  }

  /** Number of children this node has. */
  public final int getChildCount() {
    // Throws IllegalStateException on an unloaded node, so every walk below needs this node and
    // each visited child loaded.
    checkLoaded();
    return children.size();
  }

  /** Child number i. */
  public final ElementNode getChild(int i) {
    checkLoaded();
    return (ElementNode) children.get(i);
  }

  /** True if already loaded. */
  public final boolean isLoaded() {
    return loaded;
  }

  /** Convenience method to check that node has been loaded. */
  public final void checkLoaded() {
    if (!loaded) {
      throw new IllegalStateException("Element not yet loaded: " + element);
    }
  }

  // /////////////////////////////////////////////////////////////
  // Helpful methods
  // /////////////////////////////////////////////////////////////

  /**
   * Nice format.
   */
  public String toString() {
    return elementToString(element).toString();
  }

  /** Filter down to specified type. */
  public Object findByType(Class type) {
    // Depth-first and pre-order: this node is tested before its children, and the first match
    // wins.
    if (type.isInstance(this)) {
      return this;
    } else {
      for (int i = 0; i < getChildCount(); i++) {
        Object it = getChild(i).findByType(type);
        if (it != null) {
          return it;
        }
      }
    }
    return null;
  }

  /**
   * Recursion only; each node's own refresh comes from subclasses overriding this.
   */
  public void refreshAll() {
    for (int i = 0; i < getChildCount(); i++) {
      getChild(i).refreshAll();
    }
  }

  public void saveTo(File file) throws IOException {
    FileOutputStream out = new FileOutputStream(file);
    try {
      // The clone has no parent, so it can be put in a new Document without detaching the live
      // element.
      OUTPUTTER.output(
          new Document((Element) element.clone()),
          out);
    } finally {
      out.close();
    }
  }

  /**
   * Registers every Optionable node in the subtree, parents before children.
   */
  public void accept(Options options) {
    if (this instanceof Optionable) {
      options.addOptionable((Optionable) this);
    }
    for (int i = 0; i < getChildCount(); i++) {
      getChild(i).accept(options);
    }
  }

  /** The id of this element node, or null if none. */
  public String getId() {
    return id;
  }

  // /////////////////////////////////////////////////////////////
  // Id lookup support
  // /////////////////////////////////////////////////////////////

  /**
   * Convenience method.
   */
  public ElementNode findChild(String id) {
    // A null id finds nothing; only direct children are searched and the first match is returned.
    if (id != null) {
      for (int i = 0; i < getChildCount(); i++) {
        if (id.equals(getChild(i).getId())) {
          return getChild(i);
        }
      }
    }
    return null;
  }

  // /////////////////////////////////////////////////////////////
  // methods to lookup XML attributes
  // /////////////////////////////////////////////////////////////

  public Attribute getAttribute(Element parent, String attname) throws ElementNodeException {
    // Looks in the given element, not this node's own.
    try {
      return requireAttribute(parent, attname);
    } catch (XmlException ex) {
      throw new ElementNodeException(ex);
    }
  }

  /**
   * Convenience version of requireChild.
   */
  public Element getChildElement(String childname) throws ElementNodeException {
    try {
      return requireChild(this.element, childname);
    } catch (XmlException ex) {
      throw new ElementNodeException(ex);
    }
  }

  /**
   * Lookup failures, including a count outside mincount..maxcount, surface as
   * ElementNodeException.
   */
  public List getValues(String childname, int mincount, int maxcount, String gettype)
      throws ElementNodeException {
    try {
      return getChildrenInRange(
          this.element,
          childname,
          mincount,
          maxcount,
          gettype);
    } catch (XmlException ex) {
      throw new ElementNodeException(ex);
    }
  }

}
