package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Edge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents all edges between the two ends of a relationship on a
 * {@link HiNode hierarchy}. The ends are numbered 0 and 1.
 */
public abstract class Relationship {

  /**
   * Doubles as the "detailed" flag. Only when true are items and sides recorded, frozen and
   * recalculable.
   */
  private final boolean directed; 

  // edge rollup members
  private int weight;
  private int count;
  private int depth;

  // end rollup members
  private List items = new ArrayList<EdgeItem>();
  private Set[] sides = new Set[] { new HashSet(), new HashSet() };

  /**
   * Items already present (by equality) are ignored, so count and weight include each item only
   * once.
   */
  private HashMap<EdgeItem, EdgeItem> pairs = new HashMap<EdgeItem, EdgeItem>();
  private String labels[];

  /**
   * Constructor Relationship
   */
  public Relationship(boolean directed) {

    // All rollups start at zero. Both end labels start null.
    weight = count = depth = 0;

    labels = new String[2];

    this.directed = directed;

    if (directed) {
      items = new ArrayList<EdgeItem>();
      sides = new Set[] { new HashSet(), new HashSet() };
    }

  }

  /**
   * Get the nodes attached to given end.
   */
  public abstract HiNode[] getEnds(byte code);

  /**
   * Get the name to be given to the end.
   */
  public abstract String getEndName(byte code);

  /**
   * Returns true if the relationship is empty - it has no end nodes at all.
   */

  public final boolean isEmpty() {
    return this.getEnds((byte) 0).length == 0 &&
      this.getEnds((byte) 1).length == 0;
  }

  /**
   * Returns true if the relationship is detailed - it keeps its edge items.
   */

  public final boolean isDetailed() {
    return this.directed;
  }

  /**
   * Return the number of edges between the end nodes.
   */
  public final int getCount() {
    return count;
  }

  /**
   * Return the weight of the edges between the end nodes.
   */
  public final int getWeight() {
    return weight;
  }

  /**
   * Return the depth flags computed over the edges between the end nodes.
   */
  public final int getDepth() {
    return depth;
  }

  /**
   * Return the list of edge items between the end nodes.
   */
  public final List getItems() {
    return items;
  }

  public final List getItemValues() {

    if (items == null)
      return null;

    List list = new ArrayList(items.size());

    for (EdgeItem item : (List<EdgeItem>) items)
      list.add(item.getEdge());

    return list;

  }

  /**
   * Return the set of the nodes on the given side of the <b>Relationship</b>,
   * or null if it is not detailed.
   * 
   * @param side the end of the relationship, 0 is the source, 1 is the
   *          destination
   */
  public final Set getSides(byte side) {
    // side must be 0 or 1; other values throw ArrayIndexOutOfBoundsException.
    return directed ? sides[side] : null;
  }

  /**
   * Get the graph edge between the end nodes, if each end is a single leaf
   * node.
   */
  public final Edge getGraphEdge() {
    // Yields an edge only when each end is exactly one leaf node.
    ModelNode end0 = getEndNode((byte) 0), end1;
    if (end0 != null && (end1 = getEndNode((byte) 1)) != null)
      return end0.getGraphNode().findEdge(end1.getGraphNode());

    return null;
  }

  /**
   * Return the style of the graph edge, 4 if there is none.
   */
  public final int getEdgeRank() {
    Edge e = getGraphEdge();
    // A non-null edge implies non-empty ends, so getModel() is non-null here.
    return e == null ? 4 : this.getModel().provider.getFilter()
        .getEdgeStyle(e);
  }

  private ModelNode getEndNode(byte code) {

    HiNode nodes[] = getEnds(code);
    // The cast relies on a single leaf end being a ModelNode.
    if (nodes.length != 1 || !nodes[0].isLeaf())
      return null;

    return (ModelNode) nodes[0];

  }

  public final HierarchyModel getModel() {

    // Uses the first non-empty end, checking end 0 first. Returns null if both ends are empty.
    for (byte code = 0; code < 2; code++) {
      HiNode nodes[] = getEnds(code);

      if (nodes.length > 0)
        return nodes[0].getView();

    }

    return null;
  }

  @Override
  public String toString() {

    StringBuffer buff = new StringBuffer();

    // For example, "A --3--> B" for three edges.
    buff.append(getEndName((byte) 0));
    buff.append(" --");
    buff.append(getCount());
    buff.append("--> ");
    buff.append(getEndName((byte) 1));

    return buff.toString();
  }

  /**
   * @param item
   */
  protected final void addItem(EdgeItem item) {
    addItemInternal(item, directed);
  }

  /**
   * Accumulates the rollups for the given item, once per item. If addToLists
   * is set the item and its end nodes are also recorded.
   * 
   * @param item the edge item to add
   * @param addToLists whether to record the item and its end nodes
   */
  private final void addItemInternal(EdgeItem item, boolean addToLists) {

    if (pairs.get(item) != null)
      return;

    pairs.put(item, item);
    count++;
    // The weight is the sum of the edge weights of distinct items.
    weight += item.getEdge().getWeight();

    // if both ends of the item are the ends of this relationship the edge
    // is at the same level of decomposition
    boolean sameDepth = item.getNode((byte) 0) == this.getEndNode((byte) 0)
        && item.getNode((byte) 1) == this.getEndNode((byte) 1);

    // Depth flags accumulate over all items. sameDepth holds only when both item ends are this
    // relationship's single-leaf ends.
    depth = EdgeFlags.computeFlags(item.getEdge(), depth, sameDepth);

    // A non-detailed relationship keeps only the rollup numbers, not the items.
    if (addToLists) {
      items.add(item);
      for (byte code = 0; code < 2; code++)
        sides[code].add(item.getNode(code));
    }

  }

  protected final void addEdge(Edge e, HiNode n0, HiNode n1, byte order) {

    HiNode end0, end1;

    // Order 0 keeps n0 as end 0; any other value swaps the ends.
    if (order == 0) {
      end0 = n0;
      end1 = n1;
    } else {
      end0 = n1;
      end1 = n0;
    }

    addItem(new EdgeItem(end0, end1, e));

  }

  protected final void freeze() {

    if (directed) {

      // optimize list
      ((ArrayList) items).trimToSize();
      items = Collections.unmodifiableList(items);
      sides[0] = Collections.unmodifiableSet(sides[0]);
      sides[1] = Collections.unmodifiableSet(sides[1]);

    }

  }

  public final void recalcRollups() {

    if (!directed) {
      throw new UnsupportedOperationException(
        "Relationship::recalcRollups is only available detail is true!");
    }

    // Rollups are rebuilt from the kept items. pairs is cleared so each item counts again, and the
    // lists are left untouched.
    this.weight = this.count = this.depth = 0;
    this.pairs.clear();

    for (EdgeItem item : (List<EdgeItem>) this.items)
      addItemInternal(item, false);

  }

  public final String getEndLabel(byte code) {
    // code is 0 or 1; a label is null until set.
    return labels[code];
  }

  public final void setEndLabel(byte code, String label) {
    labels[code] = label;
  }

}
