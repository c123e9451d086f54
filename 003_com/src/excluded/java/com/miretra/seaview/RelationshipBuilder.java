package com.miretra.seaview;

import com.miretra.foundation.filter.ClusterRelationship;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.NodePairFilter;
import com.miretra.foundation.filter.NodeSet;
import com.miretra.foundation.filter.PairRelationship;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LSRLink;
import com.miretra.foundation.partition.HGEdge;
import com.miretra.foundation.partition.HGNode;
import com.miretra.foundation.partition.PartitionEdgeImpl;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.widgets.NodeMapper;

/**
 * Collects the nodes at the two ends of an edge and builds a relationship
 * between them: a pair relationship when each end holds at most one node,
 * otherwise a cluster relationship.
 */
public class RelationshipBuilder {

  // the ends
  private final NodeSet[] ends = new NodeSet[] {
      new NodeSet(), new NodeSet()};

  // labels for the two ends
  private final String[] labels = new String[] {null, null};

  // whether built from a dependency link, and whether reversible
  private boolean fromDependency, reversible = true;

  public RelationshipBuilder(HierarchyNode left, HierarchyNode right) {

    ends[0].add(left);
    ends[1].add(right);

  }

  /**
   * A null edge leaves both ends empty, so isEmpty() is true and no relationship is built.
   */
  public RelationshipBuilder(PartitionEdgeImpl edge) {

    if (edge == null) {
      return;
    }

    // End 0 is the edge's first node and end 1 its second; both are resolved with true.
    for (byte i = 0; i < 2; i++) {

      NodeSet ns = getEnds(i);
      ns.add(edge.getNodeAt(i).resolve(true));

    }

  }

  public RelationshipBuilder(HGEdge edge) {

    if (edge == null) {
      return;
    }

    for (byte i = 0; i < 2; i++) {

      HGNode endpoint = edge.getEndAt(i).getNode();

      // A leaf endpoint adds one node and keeps a null label; a partition endpoint adds all its
      // leaves and takes the partition label.
      if (endpoint.getLeaf() != null) {
        HierarchyNode end = NodeMapper.toHierarchyNode(endpoint.getLeaf()
            .getElement().resolve(true));
        NodeSet ns = getEnds(i);
        ns.add(end);
      }
      else {

        PartitionNode endPartition = endpoint.getPartition();

        collectEnds(endPartition, getEnds(i));

        labels[i] = endPartition.getLabel(false);

      }

    }

  }

  /**
   * For dependency relationships.
   */
  public RelationshipBuilder(LSRLink link) {
    // "Cell" becomes the label prefix, giving labels such as Cell 'core'.
    this("Cell", link);
  }

  /**
   * For dependency relationships with a provided linkPrefix
   */
  public RelationshipBuilder(String linkPrefix, LSRLink link) {

    if (link == null) {
      return;
    }

    // Every dependency adds its source to end 0 and its target to end 1, so a link with many
    // dependencies gives a cluster relationship.
    for (Object o : link.getDependencies()) {
      LSRDependency dep = (LSRDependency) o;

      ends[0].add(endpointOf(dep.getSource()));
      ends[1].add(endpointOf(dep.getTarget()));
    }

    labels[0] = linkPrefix + " '" + link.getSourceCell().getName() + "'";
    labels[1] = linkPrefix + " '" + link.getTargetCell().getName() + "'";

    // Marked even when the link has no dependencies, so isEmpty() stays false for an empty link.
    fromDependency = true;

  }

  private HierarchyNode endpointOf(Object o) {
    // the graph node carries its hierarchy node as data
    return (HierarchyNode) ((Node) o).data;
  }

  private void collectEnds(PartitionNode partition, NodeSet nodes) {

    // Walks nested partitions down to their leaves; nested partition labels are not kept.
    for (NodeIterator it = partition.nodes(); it.hasNext();) {

      HGNode endpoint = (HGNode) it.next();

      if (endpoint.getPartition() != null) {
        collectEnds(endpoint.getPartition(), nodes);
      }
      else {

        HierarchyNode end = NodeMapper.toHierarchyNode(endpoint.getLeaf()
            .getElement().resolve(true));
        nodes.add(end);

      }

    }

  }

  /**
   * The nodes at the given end (0 or 1).
   */
  public NodeSet getEnds(byte direction) {
    // Only 0 or 1 are valid; any other value throws ArrayIndexOutOfBoundsException.
    return ends[direction];
  }

  public boolean isReversible() {
    return reversible;
  }

  public void setReversible(boolean reversible) {
    this.reversible = reversible;
  }

  /**
   * Are there no endpoints specified? If so, no relationship is built.
   */
  public boolean isEmpty() {
    return ends[0].size() == 0 && ends[1].size() == 0 && !fromDependency;
  }

  /**
   * Return a new relationship between the two ends.
   * @return the built relationship
   */
  public Relationship toRelation() {
    return buildRelation(false);
  }

  public Relationship buildRelation(boolean includeDummies) {

    if (isEmpty()) {
      return null;
    }

    Relationship result;
    // A cluster is built as soon as either end holds more than one node; with one node or none on
    // each end, a pair is built.
    if (ends[0].size() > 1 || ends[1].size() > 1) {
      result = new ClusterRelationship(ends[0].toNodeArray(),
          ends[1].toNodeArray(), reversible, includeDummies);
    }
    else {

      result = new PairRelationship(ends[0].getSingle(), ends[1]
          .getSingle(), reversible, includeDummies);

    }

    // Labels stay null except for partition ends and dependency links.
    for (byte i = 0; i < 2; i++) {
      result.setLabel(i, labels[i]);
    }

    return result;
  }

  /**
   * Return a new relationship between the two ends in the given direction.
   *
   * @return the built relationship
   */
  public Relationship toDirectionalRelation(byte directionByte) {
    return buildDirectionalRelation(directionByte, false);
  }

  public Relationship buildDirectionalRelation(byte directionByte,
      boolean includeDummies) {

    if (isEmpty()) {
      return null;
    }

    Relationship result;

    // Only pairs can be directional, so callers must first check that each end has at most one
    // node.
    if (ends[0].size() > 1 || ends[1].size() > 1) {
      throw new IllegalArgumentException(
          "Directionalrelationship not defined for clusters");
    }

    result = new NodePairFilter(ends[0].getSingle(), ends[1]
        .getSingle(), reversible, directionByte,
        includeDummies);

    for (byte i = 0; i < 2; i++) {
      result.setLabel(i, labels[i]);
    }

    return result;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(ends[0]);
    buf.append(" --> ");
    buf.append(ends[1]);
    return buf.toString();
  }
}
