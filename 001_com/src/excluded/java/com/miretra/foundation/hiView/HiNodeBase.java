package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.Hierarchy;
import com.miretra.foundation.xb.ModelElement;
import com.miretra.foundation.xb.ModelItem;

import java.util.StringTokenizer;

import javax.json.stream.JsonGenerator;

/**
 * A {@link HiViewNode} that is bound to a {@link Node} (and typically a {@link ModelItem}
 * object)
 */

public abstract class HiNodeBase extends HiViewNode implements ModelElement {

  /**
   * The node
   */
  protected Node graphNode;

  public HiNodeBase(Node graphNode) {
    this.graphNode = graphNode;
  }

  @Override
  public final boolean isHiNode() {
    return true;
  }

  @Override
  public Object getKey() {
    return graphNode.getKey();
  }

  @Override
  public int getRank() {
    return 1;
  }

  @Override
  public boolean isFixed() {
    return false;
  }

  public boolean isDefaultExpanded() {
    return false;
  }

  /**
   * Returns the pattern as a single string
   */
  public String getPattern() {
    return null;
  }

  /**
   * String used to separate tokens in the pattern
   */
  public String getDelimiter() {
    return " ";
  }

  /**
   * Returns the pattern split into tokens, or null if there are none
   */
  public String[] getTokens() {

    String pattern = getPattern();
    // No pattern means no tokens.
    if (pattern == null)
      return null;

    StringTokenizer t = new StringTokenizer(pattern, getDelimiter());

    String[] tokens = new String[t.countTokens()];
    int i = 0;

    while (t.hasMoreTokens()) {
      tokens[i++] = t.nextToken();
    }

    // A pattern made only of delimiters yields null, not an empty array.
    return tokens.length > 0 ? tokens : null;
  }

  @Override
  public String getLevelLabel() {

    // Depth 0 or less gives no level label.
    if (getModel().getDepth() > 0) {

      return getModel().getDepth() + "";
    }

    return null;
  }

  /**
   * Takes the sort key from the model item when the graph node holds one
   */
  @Override
  public long getStamp() {

    // -1 marks the key as not yet computed; once set from the model it is cached.
    if (stamp == -1L) {
      if (!(getGraphNode().item instanceof ModelItem)) {
        // Non-model graph items use the base sort key and are not cached here.
        return super.getStamp();

      } else {
        stamp = getModel().getSortKey();
      }
    }
    return stamp;
  }

  public Node getGraphNode() {
    return graphNode;
  }

  @Override
  public ModelItem getModel() {
    return (ModelItem) getGraphNode().item;
  }

  public final Hierarchy getXbHierarchy() {
    return graphNode.item instanceof Hierarchy ? (Hierarchy) graphNode.item : null;
  }

  public final boolean isModelExternal() {
    return getModel().isExternal();
  }

  public final boolean isModelSynthetic() {
    return getModel().isSynthetic();
  }

  public final boolean isModelAbstract() {
    return getModel().isAbstract();
  }

  public final boolean isModelStatic() {
    return getModel().isStatic();
  }

  public final boolean isModelFinal() {
    return getModel().isFinal();
  }

  @Override
  public final boolean isVirtual() {
    return false;
  }

  public boolean allowsChildren() {
    return false;
  }

  public boolean isSeparator() {
    return false;
  }

  /**
   * Returns the underlying {@link Hierarchy} if it has a display name, otherwise null
   */
  private final Hierarchy getActiveHierarchy() {
    Hierarchy hierarchy = getXbHierarchy();
    // A hierarchy without a display name is treated as absent.
    return hierarchy == null || !hierarchy.hasDisplayName() ? null : hierarchy;
  }

  /**
   * Returns the active {@link Hierarchy} of this node or of the nearest HiNode ancestor
   */

  private final Hierarchy findInheritedHierarchy() {

    Hierarchy hierarchy = getActiveHierarchy();
    if (hierarchy != null) {
      return hierarchy;
    }

    // Climbs only through HiNode parents; the first non-HiNode parent ends the search.
    return (getParent2() == null || !getParent2().isHiNode()) ? null : ((HiNodeBase) getParent2()).findInheritedHierarchy();
  }

  private final String getModelName() {

    Hierarchy hierarchy = getActiveHierarchy();
    return hierarchy == null ? null : hierarchy.getDisplayName();
  }

  protected final String getLastSegment(boolean full, char separator) {

    String lastSegment = getModelName();

    if (lastSegment != null) {

      int ix = lastSegment.lastIndexOf(separator);

      // Keeps the text after the last separator, e.g. "a.b.c" with '.' gives "c".
      return ix == -1 ? lastSegment : lastSegment.substring(ix + 1);
    }

    return null;
  }

  /**
   * Returns the display name of the active hierarchy if there is one; otherwise the item name,
   * with the original name of an inherited hierarchy replaced by its display name.
   */
  public final String getDisplayName(boolean full) {

    Hierarchy hierarchy = getActiveHierarchy();

    if (hierarchy != null) {
      return hierarchy.getDisplayName();
    }

    String itemPath = computeName(full);

    hierarchy = findInheritedHierarchy();

    //if an appropriate hierarchy is found then substitute name
    if (hierarchy != null) {
      String xsModelName = hierarchy.getOriginalName();
      // Only a leading match is replaced, e.g. original "x" and display "Y" turn "x.m" into "Y.m".
      if (itemPath.startsWith(xsModelName)) {
        itemPath = hierarchy.getDisplayName() + itemPath.substring(xsModelName.length());
      }
    }

    return itemPath;
  }

  /**
   * Writes an empty pattern and the comma separated tokens as attributes
   */
  @Override
  public void writeExtras(JsonGenerator g) {

    // The pattern is always written empty; its tokens go into attributes instead.
    g.write("lm_pattern", "");

    StringBuffer b = new StringBuffer();

    String[] attributes = getTokens();

    if (attributes != null && attributes.length > 0) {

      for (int i = 0; i < attributes.length; i++) {

        if (i > 0) {
          b.append(",");
        }

        b.append(attributes[i]);
      }

    }

    // Written even when there are no tokens, then as an empty string.
    g.write("attributes", b.toString());

  }

}
