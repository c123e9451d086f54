/*
 * Holds one level of a composition: the graph rolled up at that level, its tangles, and a
 * partitioner for the level below. buildAll makes one per level from 0 up to the assigner's
 * maximum. activate and deactivate track whether the level is in use. Deactivating an active level
 * rolls up all of its graph's edges and refreshes its tangles again.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.Aggregator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LevelAssigner;
import com.miretra.foundation.hinode.RollupEdge;
import com.miretra.foundation.partition.LevelPartitioner;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.tangles.Tangles;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for one level of the composition.
 */
public class CompositionLevel {
   /**
    * Builds an array of CompositionLevel objects from an assigner.
    */
   public static CompositionLevel[] buildAll(LevelAssigner assigner, HiNode root) {

      // Levels run from 0 to maxLevel - 1; for example, a maximum of 3 gives levels 0, 1 and 2. A
      // maximum of 0 gives an empty array.
      List list = new ArrayList<CompositionLevel>(assigner.getMaxLevel());
      for (int i = 0; i < assigner.getMaxLevel(); i++)
         list.add(new CompositionLevel(assigner, root, i));
      CompositionLevel[] levels = new CompositionLevel[list.size()];
      return (CompositionLevel[]) list.toArray(levels);
   }

   public CompositionLevel(LevelAssigner model, HiNode root, final int level) {
      this.model = model;
      this.level = level;

      Aggregator aggregator = model.rollupAt(level);
      // The aggregator is told to use the subtree before the rollup is built from root.
      aggregator.setUseSubtree(true);
      this.graph = aggregator.buildRollup(root);

      this.breakout = new Tangles(this.graph, root);
      // Partitions at the next level, level + 1.
      this.partitioner = new LevelPartitioner(model, root, level + 1);
   }

   void activate() {
      active = true;
   }

   void deactivate() {
      // Only a level that was activated is rolled up and refreshed, so a repeated deactivate does
      // no work.
      if (active) {
         active = false;
         RollupEdge.rollupAll(graph);
         breakout.refreshAll();
      }
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////members
   // ///////////////////////////////////////////////////////////////////
   public final LevelAssigner model;

   public final int level;

   public final Graph graph;

   public final Tangles breakout;

   public final Partitioner partitioner;

   private boolean active = false;

}
