package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xb.NamedElement;
import com.miretra.foundation.xb.NodeProvider;
import com.miretra.foundation.xb.XBaseElement;

import java.util.StringTokenizer;

import javax.json.stream.JsonGenerator;

/**
 * A {@link HiViewNode} that is bound to a {@link Node} (and typically a {@link XBaseElement}
 * object)
 */

public abstract class HiNodeBase extends HiViewNode implements NodeProvider {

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

  public String getLevelLabel() {

    // Depth 0 or less gives no level label.
    if (getSelf().getState() > 0) {

      return getSelf().getState() + "";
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
      if (!(getGraphNode().item instanceof XBaseElement)) {
        // Non-model graph items use the base sort key and are not cached here.
        return super.getStamp();

      } else {
        stamp = getSelf().getTimestamp();
      }
    }
    return stamp;
  }

  public Node getGraphNode() {
    return graphNode;
  }

  @Override
  public XBaseElement getSelf() {
    return (XBaseElement) getGraphNode().item;
  }

  public final NamedElement getXbHierarchy() {
    return graphNode.item instanceof NamedElement ? (NamedElement) graphNode.item : null;
  }

  public final boolean isModelExternal() {
    return getSelf().isStateOne();
  }

  public final boolean isModelSynthetic() {
    return getSelf().isActiveState();
  }

  public final boolean isModelAbstract() {
    return getSelf().isMarked();
  }

  public final boolean isModelStatic() {
    return getSelf().isDirty();
  }

  public final boolean isModelFinal() {
    return getSelf().isEditable();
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
   * Returns the underlying {@link NamedElement} if it has a display name, otherwise null
   */
  private final NamedElement getActiveHierarchy() {
    NamedElement hierarchy = getXbHierarchy();
    // A hierarchy without a display name is treated as absent.
    return hierarchy == null || !hierarchy.hasName() ? null : hierarchy;
  }

  /**
   * Returns the active {@link NamedElement} of this node or of the nearest HiNode ancestor
   */

  private final NamedElement findInheritedHierarchy() {

    NamedElement hierarchy = getActiveHierarchy();
    if (hierarchy != null) {
      return hierarchy;
    }

    // Climbs only through HiNode parents; the first non-HiNode parent ends the search.
    return (getParent2() == null || !getParent2().isHiNode()) ? null : ((HiNodeBase) getParent2()).findInheritedHierarchy();
  }

  private final String getModelName() {

    NamedElement hierarchy = getActiveHierarchy();
    return hierarchy == null ? null : hierarchy.getName();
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

    NamedElement hierarchy = getActiveHierarchy();

    if (hierarchy != null) {
      return hierarchy.getName();
    }

    String itemPath = computeName(full);

    hierarchy = findInheritedHierarchy();

    //if an appropriate hierarchy is found then substitute name
    if (hierarchy != null) {
      String xsModelName = hierarchy.defaultName();
      // Only a leading match is replaced, e.g. original "x" and display "Y" turn "x.m" into "Y.m".
      if (itemPath.startsWith(xsModelName)) {
        itemPath = hierarchy.getName() + itemPath.substring(xsModelName.length());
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
