package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.foundation.xb.NodeProvider;
import com.miretra.foundation.xb.NamedElement;

import java.util.StringTokenizer;

/** 
 * Hierarchy node corresponding to a graph node.
 */

public abstract class ModelNode extends HiNode implements NodeProvider {

  protected Node graphNode;

  /**
   * Constructor ModelNode.
   * 
   * @param graphNode
   */
  public ModelNode(Node graphNode) {
    super();
    this.graphNode = graphNode;
  }

  @Override
  public final boolean isLeaf() {
    // Always a leaf, which the leaf-to-ModelNode casts in Relationship and RollupTraversal depend
    // on.
    return true;
  }

  @Override
  public int getOwnWeight() {
    return 1;
  }

  @Override
  public boolean isCounted() {
    return false;
  }

  public boolean isCollapsed() {
    return false;
  }

  public String getLabelText() {
    return null;
  }

  public String getTokenSeparator() {
    return " ";
  }

  public final String[] getTokens() {
    final String text = getLabelText();
    if (text == null)
      return null;
    else {
      // Splits on any character of the separator and skips empty tokens, e.g. "a  b" gives
      // {"a","b"}. Blank text gives null, not an empty array.
      StringTokenizer st = new StringTokenizer(text, getTokenSeparator());
      String[] tokens = new String[st.countTokens()];
      for (int i = 0; st.hasMoreTokens(); i++)
        tokens[i] = st.nextToken();

      return tokens.length > 0 ? tokens : null;
    }
  }

  @Override
  public Object getKey() {
    // Shares the graph node's key, so HierarchyModel.getNodeFor(Node) finds this node.
    return graphNode.getKey();
  }

  @Override
  public final long getTimestamp() {
    // -1 means not yet computed. Only XBaseElement data is cached; otherwise super decides on each
    // call.
    if (timestamp == -1) {
      if (!(getGraphNode().item instanceof XBaseElement))
        return super.getTimestamp();

      timestamp = getSelf().getTimestamp();
    }

    return timestamp;
  }

  /**
   * Returns the underlying graph node this node is based on.
   */
  public final Node getGraphNode() {
    return graphNode;
  }

  /**
   * Returns the element of the underlying graph node.
   */
  @Override
  public final XBaseElement getSelf() {
    // Throws ClassCastException when the data is not an XBaseElement. The state getters below
    // depend on this.
    return (XBaseElement) getGraphNode().item;
  }

  public final NamedElement getElement() {
    // Null when the data is not a NamedElement.
    return graphNode.item instanceof NamedElement ? (NamedElement) graphNode.item
        : null;
  }

  public final boolean isSynthetic() {
    return getSelf().isStateOne();
  }

  public final boolean isFinalized() {
    return getSelf().isActiveState();
  }

  public final boolean isVisibleFlag() {
    return getSelf().isMarked();
  }

  public final boolean isLocked2() {
    return getSelf().isDirty();
  }

  public final boolean isReadOnly() {
    return getSelf().isEditable();
  }

  @Override
  public final boolean isSelectableNode() {
    return false;
  }

  public boolean isExpandable() {
    return false;
  }

  public boolean isCollapsible() {
    return false;
  }

  /**
   * Returns the named element of this node if it has a name, else null.
   */
  private final NamedElement getNamedElement() {

    NamedElement ele = getElement();
    // Null when there is no element or it has no name.
    return ele == null || !ele.hasName() ? null : ele;

  }

  /**
   * Returns the first named element on this node or its leaf ancestors.
   */
  private final NamedElement findNamedElement() {

    NamedElement ele;

    // Climbs only through leaf parents and stops at the first non-leaf.
    if ((ele = getNamedElement()) != null)
      return ele;

    else if (getParent2() != null && getParent2().isLeaf())
      return ((ModelNode) getParent2()).findNamedElement();

    return null;

  }

  private final String getGroup() {

    NamedElement ele;

    if ((ele = getNamedElement()) != null)
      return ele.getName();

    return null;

  }

  protected final String getSimpleName(boolean html, char separator) {

    String group = getGroup();

    if (group != null) {
      int index = group.lastIndexOf(separator);
      // Keeps the part after the last separator, e.g. "a.b.c" with '.' gives "c".
      return index == -1 ? group : group.substring(index + 1);
    }

    return null;

  }

  /**
   * Returns the element name if given, otherwise the label with the default
   * name prefix of the nearest named element replaced by its name.
   */
  public final String getQualifiedName(boolean html) {

    NamedElement ele;

    if ((ele = getNamedElement()) != null)
      return ele.getName();

    String name = getLabel(html);
    if ((ele = findNamedElement()) != null) {
      String def = ele.defaultName();
      // For example, default "Item", label "Item3" and name "Foo" give "Foo3".
      if (name.startsWith(def))
        return ele.getName() + name.substring(def.length());

    }

    return name;
  }

}
