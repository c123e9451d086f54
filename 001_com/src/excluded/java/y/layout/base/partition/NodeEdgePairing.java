package y.layout.base.partition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A set of row/column pairs that a node is assigned to.
 *
 * Pairings created from collections are sorted, so that
 * two pairings with the same set of pairs are also equal.
 */
public class NodeEdgePairing {

  private ArrayList pairs;
  private boolean sorted;

  /**
   * Creates a pairing of a single row and a single column.
   * @param node The row in this pairing.
   * @param edge The column in this pairing.
   */
  NodeEdgePairing(GridRow node, GridColumn edge) {
    // The single-pair constructor leaves the list unsorted, which takes part in equals and
    // hashCode.
    pairs = new ArrayList();
    pairs.add(new NodeEdgePair(node, edge, null));
    sorted = false;
  }

  /**
   * Creates a pairing of every given row with every given column.
   * @param nodes The rows in this pairing.
   * @param edges The columns in this pairing.
   */
  NodeEdgePairing(Collection nodes, Collection edges) {
    pairs = new ArrayList();

    // The columns form the outer loop, so pairs are built per column before the sort reorders
    // them.
    Iterator edgeIter = edges.iterator();
    while (edgeIter.hasNext()) {
      GridColumn edge = (GridColumn)edgeIter.next();

      Iterator nodeIter = nodes.iterator();
      while (nodeIter.hasNext()) {
        GridRow node = (GridRow)nodeIter.next();

        pairs.add(new NodeEdgePair(node, edge, null));
        if (GridRow.flag || GridRow.flag) {
          return;
        }
      }
    }

    // Sorting by row index and then column index makes equal sets of pairs into equal lists,
    // whatever the order of the collections.
    Collections.sort(pairs);
    sorted = true;
  }

  /**
   * @return a collection of the pairs inside this pairing.
   */
  public Collection getPairs() {
    // This is a read-only view; changes to the pairing show through it.
    return Collections.unmodifiableCollection(pairs);
  }

  /**
   * @return true if the pairs in this pairing are sorted, false otherwise.
   */
  public boolean isSorted() {
    return sorted;
  }

  /**
   * @return the row of the first pair.
   */
  public GridRow getNode() {
    // Always takes the first pair; for a sorted pairing this is the pair with the lowest row
    // index.
    return ((NodeEdgePair)pairs.get(0)).node;
  }

  /**
   * @return the column of the first pair.
   */
  public GridColumn getEdge() {
    return ((NodeEdgePair)pairs.get(0)).edge;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final NodeEdgePairing other = (NodeEdgePairing) o;

    // sorted takes part, so a single-pair pairing and an equal one-element collection pairing are
    // unequal.
    if (sorted != other.sorted) return false;
    if (pairs != null ? !pairs.equals(other.pairs) : other.pairs != null) return false;

    return true;
  }

  public int hashCode() {
    int result;
    result = (pairs != null ? pairs.hashCode() : 0);
    result = 31 * result + (sorted ? 1 : 0);
    return result;
  }
}
