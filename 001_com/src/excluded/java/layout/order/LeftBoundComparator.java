/*
 * Orders nodes by the left bound their BoundsSorter computes for the given graph.
 */
package layout.order;

import java.util.Comparator;

import y.base.Node;
import y.layout.LayoutGraph;
import y.util.Sorting;

class LeftBoundComparator implements Comparator {
   private final LayoutGraph graph;
   private final BoundsSorter sorter;

   LeftBoundComparator(BoundsSorter sorter, LayoutGraph graph) {
      this.sorter = sorter;
      this.graph = graph;
   }

   /**
    * Bounds are recomputed on each comparison, not cached.
    */
   public int compare(Object first, Object second) {
      return Sorting.compare(this.sorter.getLeftBound(this.graph, (Node)first), this.sorter.getLeftBound(this.graph, (Node)second));
   }
}
