/*
 * Abstract rule deciding which code-base items belong to a selected cell, in four variants:
 * direct, indirect, unassigned and excluded. collectItems walks every node of a graph, looks up
 * the cell the node is assigned to in the diagram, and keeps the node's value when matches accepts
 * that cell for the selection. Each variant also supplies a title, an optional hint and a label.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeSet;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;

/**
 * Rule controlling how items are associated with cells.
 */
public abstract class Association {

  public static class DirectAssociation extends Association {

    public String getTitle() {
      return "Items directly associated with the selected cell";
    }

    public String getHint() {
      return "<html>Select a cell in an architecture diagram to view " +
          "its directly associated code-base items.";

    }

    /**
     * As collectItems calls it, node is the item's assigned cell and assignedTo is the selected
     * cell; an item matches only when assigned to exactly the selection, and nothing matches when
     * there is no selection.
     */
    public boolean matches(LSRCell node, LSRCell assignedTo) {
      return assignedTo != null && assignedTo == node;
    }

    /**
     * With no selected cell the label falls back to a generic text.
     */
    public String getLabel(LSRCell assignedTo) {
      return (assignedTo == null ? "Associated items" : "Items directly associated with '" +
          assignedTo.getDisplayName() + "'");
    }

  }

  public static class IndirectAssociation extends Association {

    public String getTitle() {
      return "Items indirectly associated with the selected cell";
    }

    public String getHint() {
      return "<html>Select a cell in an architecture diagram to view " +
          "its indirectly associated code-base items.";

    }

    /**
     * Also matches items whose cell shares a hierarchy with the selection, as isSameHierarchy
     * decides.
     */
    public boolean matches(LSRCell node, LSRCell assignedTo) {
      return assignedTo != null && (assignedTo == node || assignedTo.isSameHierarchy(node));
    }

    public String getLabel(LSRCell assignedTo) {
      return (assignedTo == null ? "Associated items" : "Items indirectly associated with '" +
          assignedTo.getDisplayName() + "'");
    }

  }

  public static class UnassignedAssociation extends Association {

    public String getTitle() {
      return "Items not associated with any cells in the diagram";
    }

    public String getHint() {
      return null;
    }

    /**
     * Ignores the selection and matches any item with no assigned cell.
     */
    public boolean matches(LSRCell node, LSRCell assignedTo) {
      return node == null;
    }

    public String getLabel(LSRCell assignedTo) {
      return "Unassigned items";
    }

  }

  public static class ExcludedAssociation extends Association {

    public String getTitle() {
      return "Items explicitly excluded from the diagram";
    }

    public String getHint() {
      return null;
    }

    /**
     * Ignores the selection and matches items whose assigned cell is flagged excluded.
     */
    public boolean matches(LSRCell node, LSRCell assignedTo) {
      return node != null && node.isExcluded();
    }

    public String getLabel(LSRCell assignedTo) {
      return "Excluded items";
    }

  }

  public abstract String getTitle();

  public abstract String getHint();

  /**
   * False for the unassigned and excluded variants, whose hints are null.
   */
  public final boolean hasHint() {
    return getHint() != null;
  }

  public abstract String getLabel(LSRCell assignedTo);

  /**
   * Returns true if an item assigned to <tt>assignedTo</tt> matches the
   * association for the <tt>selected</tt> cell
   */
  public abstract boolean matches(LSRCell assignedTo, LSRCell selected);

  /**
   * Returns the set of items in <tt>hierarchy</tt> attached to this association
   */
  public final NodeSet collectItems(Graph hierarchy,
                                    ModelDiagram diagram,
                                    LSRCell selected) {
    NodeSet result = new NodeSet();
    for (NodeIterator i = hierarchy.nodeIterator(); i.hasNext();) {
      Node n = i.next();
      // Each kept node's value must be a HierarchyNode, or the cast throws ClassCastException.
      if (matches(diagram.findCell(n, false), selected))
        result.add((HierarchyNode) n.value);
    }

    return result;
  }
}
