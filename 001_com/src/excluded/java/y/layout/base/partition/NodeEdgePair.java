/*
 * Immutable pair of one GridRow and one GridColumn. Pairs are ordered by row index first and then
 * by column index, while equality and hashing use the row and column objects themselves.
 */
package y.layout.base.partition;

import y.util.Comparators;

public final class NodeEdgePair implements Comparable {

  final GridRow node;
  final GridColumn edge;

  private NodeEdgePair(GridRow node, GridColumn edge) {
    this.node = node;
    this.edge = edge;
  }

  public GridRow getNode() {
    return node;
  }

  public GridColumn getEdge() {
    return edge;
  }

  /**
   * The row index decides first and the column index only breaks ties, so (row 1, column 5) sorts
   * before (row 2, column 0). A non-pair argument fails on the cast.
   */
  public int compareTo(Object o) {
    final NodeEdgePair otherPair = (NodeEdgePair)o;

    final int nodeCmp = Comparators.compare(node.getIndex(), otherPair.node.getIndex());
    if (nodeCmp != 0) return nodeCmp;

    final int edgeCmp = Comparators.compare(edge.getIndex(), otherPair.edge.getIndex());
    return edgeCmp;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final NodeEdgePair that = (NodeEdgePair) o;

    if (edge != null ? !edge.equals(that.edge) : that.edge != null) return false;
    if (node != null ? !node.equals(that.node) : that.node != null) return false;

    return true;
  }

  public int hashCode() {
    int result;
    result = (node != null ? node.hashCode() : 0);
    result = 31 * result + (edge != null ? edge.hashCode() : 0);
    return result;
  }

  /**
   * This is the constructor the package calls; the marker argument is ignored.
   */
  NodeEdgePair(GridRow node, GridColumn edge, PairingMarker marker) {
    this(node, edge);
  }
}
