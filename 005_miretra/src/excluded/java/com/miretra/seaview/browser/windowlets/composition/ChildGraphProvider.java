/*
 * Wraps one Item as a PartitionInfo whose graph is fetched from the item on first request and
 * cached until reset drops it. Two providers are equal only when they wrap the same Item instance.
 * It reports no partitioner, a size of -1 and a single partition.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.views.Item;

/**
 * A simple PartitionInfo based on a graph node.
 *
 */
public class ChildGraphProvider implements PartitionInfo {

   private final Item node;
   private Graph2 g;

   public ChildGraphProvider(Item node) {
      this.node = node;
   }

   public Graph2 getGraph() {
      // The graph is fetched on the first call after construction or reset, and later calls reuse
      // it.
      if (g == null) {
         g = node.getGraph();
      }
      return g;
   }

   public Item getNode() {
      return node;
   }

   public int getSize() {
      return -1;
   }

   @Override
   public String toString() {
      return node.getPath(false);
   }

   @Override
   public boolean equals(Object obj) {
      if ((obj == null) || !(obj instanceof ChildGraphProvider)) {
         return false;
      }
      else {
         return node == ((ChildGraphProvider) obj).node;
      }
   }

   public void reset() {
      g = null;
   }

   public com.miretra.foundation.partition.Partitioner getPartitioner() {
      return null;
   }

   public String getName() {
      return "ChildGraphProvider: graph not available";
   }

   public boolean isSingle() {
      return true;
   }

}
