package com.miretra.foundation.hiView;

import com.miretra.foundation.navigatable.NavigatableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Element;

/**
 * A Fully Qualified Name (FQN) meant to disambiguate an element within a structure from an
 * arbitrary start node.
 */

public class FqnDescriptor {

  /**
   * The entire path serialized as a single string (e.g. <code>a.b.c</code>, where the separator
   * here is a dot (.).
   */
  public final String fqn;

  /**
   * The type of the resulting node.
   */
  public final String type;

  /**
   * The path as an array of segment names from the start to the target.
   */
  public final String[] names;
  public final String[] types;
  public final String[] states;

  /**
   * The model path of the node; may be null.
   */
  public final String path;

  /**
   * a boolean indicating if the item represents the root of the source model
   */
  public final boolean root;

  /**
   * Parses from xml produced by {@link #writeXml}
   */
  public FqnDescriptor(Element e, String prefix) {

    Element fqnElement = e.getChild(prefix + "-fqn");

    // The three arrays share the node count, so index i describes the same node in each.
    names = new String[fqnElement.getChildren("node").size()];
    types = new String[fqnElement.getChildren("node").size()];
    states = new String[fqnElement.getChildren("node").size()];

    List l = fqnElement.getChildren("node");

    for (int i = 0; i < l.size(); i++) {

      Element nodeElement = (Element) l.get(i);
      names[i] = nodeElement.getAttributeValue("name");
      types[i] = nodeElement.getAttributeValue("type");

      // A missing state attribute leaves that node's state null.
      if (nodeElement.getAttributeValue("state") != null) {
        states[i] = nodeElement.getAttributeValue("state");
      } else {
        states[i] = null;
      }

    }

    fqn = fqnElement.getAttributeValue("fqn");

    type = fqnElement.getAttributeValue("type");

    if (fqnElement.getAttributeValue("path") != null) {
      path = fqnElement.getAttributeValue("path");
    } else {
      path = null;
    }

    //root when the isroot attribute is present
    if (fqnElement.getAttributeValue("isroot") != null) {
      root = true;
    } else {
      root = false;
    }

  }

  /**
   * Special constructor for the root item
   */
  public FqnDescriptor() {
    fqn = "root";
    type = "root";
    names = new String[0];
    types = new String[0];
    states = new String[0];
    // The root's path is empty, not null.
    path = "";
    root = true;
  }

  public FqnDescriptor(HiViewNode node) {
    // Uses the separator of the tree's source definition.
    this(node, node.getView().source.getSeparator());
  }

  public FqnDescriptor(HiViewNode node, char separator) {
    this(node, separator, false, false);
  }

  /**
   * Constructor that allows serialising the path from a given node either forward or backward through
   * the hierarchy.
   *
   */
  public FqnDescriptor(HiViewNode node, char separator, boolean isObjectSelected,
                       boolean isEndPointElement) {

    HiViewNode[] nodes = collectPath(node, isObjectSelected, isEndPointElement);

    // The first collected node is skipped, so a path of n nodes gives n-1 names; the root-only
    // path yields none.
    names = new String[nodes.length - 1]; // Skip the top-level node
    types = new String[nodes.length - 1];
    states = new String[nodes.length - 1];

    StringBuffer buffer = new StringBuffer();

    for (int i = 1; i < nodes.length; i++) {

      HiViewNode nd = nodes[i];

      if (isObjectSelected) {

        //check model label of the node
        if (nd.getLabel() != null) {
          // With object selection, a node without a model label uses its plain label instead of
          // the display label.
          names[i - 1] = nd.getDisplayName(true);

        } else {
          //if model label is missing fall back to the label
          names[i - 1] = nd.getCaption(true);

        }

      } else {
        names[i - 1] = nd.getDisplayName(true);
      }

      types[i - 1] = nd.getType();
      states[i - 1] = null;
      // Separator goes between names only, e.g. names a, b, c with '.' give "a.b.c".
      if (i > 1) {
        buffer.append(separator);
      }
      buffer.append(names[i - 1]);

    } //loop over nodes in a path

    // With no names (root-only path) the node's qualified name stands in.
    fqn = names.length != 0 ? buffer.toString() : node.getPathName(true);

    type = node.getType();

    path = node.getNamespace();

    root = node.isRoot();
  }//end FqnDescriptor constructor

  /**
   * Collects sequence of nodes preceding this {@link HiViewNode} (and including it) down to the
   * root. The nodes in the array are ordered from the top-most node to (and including) the current
   * node.
   *
   * @param isObjectSelected  if true then nodes without a model label are followed by their
   *                          model parent
   * @param isEndPointElement if true then the first step goes to the model parent
   */
  private HiViewNode[] collectPath(HiViewNode node, boolean isObjectSelected,
                                   boolean isEndPointElement) {

    //if path is called on root node return root node only
    if (node.isRoot()) {
      return new HiViewNode[]{node}; // Root has no parent
    }

    //select next element for a traversal in model object hierarchy
    //or in node hierarchy
    HiViewNode nd = isEndPointElement ? node.getOriginalParent() : node.getVisibleParent();

    List nodes = new ArrayList();

    nodes.add(node);

    while (nd != null) {

      nodes.add(nd);//HiViewNode

      if (isObjectSelected) {
        // Nodes lacking a model label are skipped upward through the model parent.
        if (nd.getLabel() == null) {
          //locate next item to be included in FQN backward in model hierarchy
          nd = nd.getOriginalParent();
        } else {
          //locate next included item in node hierarchy
          nd = nd.getVisibleParent();
        }

      } else {
        //locate next included item in node hierarchy
        nd = nd.getVisibleParent();
      }

    }

    HiViewNode[] nodeArray = new HiViewNode[nodes.size()];

    // Nodes were gathered from the target upward; reversing puts the top node first.
    for (int i = 0; i < nodes.size(); i++) {
      nodeArray[i] = (HiViewNode) nodes.get(nodes.size() - (i + 1));
    }

    return nodeArray;
  }

  /**
   * Generate a {@link NavigatableItem} referencing the node in this descriptor.
   *
   * @return The actual navigatable item
   */
  public NavigatableItem toNavigatableItem() {
    return new NavigatableItem(fqn, type, path, null);
  }

  /**
   * Writes FQN so it may be read back with {@link #FqnDescriptor(Element, String)}
   */
  public void writeXml(String prefix, Element e) {

    Element fqnElement = new Element(prefix + "-fqn");
    e.addContent(fqnElement);

    for (int i = 0; i < names.length; i++) {
      Element nodeElement = new Element("node");
      fqnElement.addContent(nodeElement);
      nodeElement.setAttribute("name", names[i]);
      nodeElement.setAttribute("type", types[i]);

      // States are written only when set, matching the null default on parsing.
      if (states[i] != null) {
        nodeElement.setAttribute("state", states[i]);
      }
    }

    fqnElement.setAttribute("fqn", fqn);
    fqnElement.setAttribute("type", type);

    if (path != null) {
      fqnElement.setAttribute("path", path);
    }

    if (root) {
      fqnElement.setAttribute("isroot", "true");
    }

  }//end writeXml

  /**
   * Resolves the FQN relative to a specific tree. A root descriptor resolves to the root of the
   * {@link ViewTree}.
   *
   * @param tree Tree/View to resolve path against
   * @param var  variant passed on to the lookup
   * @return The found node
   */
  public HiViewNode resolveNode(ViewTree tree, int var, boolean nowilcard) {

    // Root descriptors ignore the names and go straight to the tree root.
    HiViewNode node = root ? tree.getRoot() : tree.findNode(names, types, states, var, nowilcard);

    return node;
  }

  @Override
  public boolean equals(Object obj) {
    // Object.equals compares identity, so the field checks below run only for the same instance.
    if (super.equals(obj)) {

      if (obj instanceof FqnDescriptor) {
        boolean isEqual = false;
        if (names != null && ((FqnDescriptor) obj).names != null) {
          isEqual = Arrays.equals(names, ((FqnDescriptor) obj).names);
        }
        return isEqual && root == ((FqnDescriptor) obj).root;
      }

      return true;
    }

    return false;
  }//end equals

  @Override
  public String toString() {
    return fqn + " [" + type + "]";
  }

}
