package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.LevelAssigner;
import com.miretra.foundation.filter.RelationGroup;
import com.miretra.foundation.filter.SliceSource;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.partition.AutoLevelPartitioner;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.seaview.browser.cluster.Clusters;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a filter to a specific level
 * 
 *
 */
public class TangleLevel {
  

  /**
   * The level assigner this level belongs to
   */
  public final LevelAssigner tangleSet;
  
  
  /**
   * The level index
   */
  public final int index;
  
  
  /**
   * The slice at this level
   */
  public final Graph level;

  
  /**
   * Statistics cluster
   */
  public final Clusters stats;
  
  
  /**
   * Partitioner for the next level
   */
  public final Partitioner nextLevel;
  
  
  /**
   * @param levels
   * @param root
   * @return the slice as an array
   */
  public static TangleLevel[] createLevels(LevelAssigner levels, HierarchyNode root) {

    // Builds indices 0 to getMaxLevel()-1, e.g. max 3 gives levels 0, 1 and 2. A max of 0 gives an
    // empty array.
    List list = new ArrayList(levels.getMaxLevel());
    
    for (int i = 0; i < levels.getMaxLevel(); i++) {
      
      list.add(new TangleLevel(levels, root, i));
      
    }

    TangleLevel[] out = new TangleLevel[list.size()];
    list.toArray(out);
    
    return out;
  
  }
  
  
  
  public TangleLevel(LevelAssigner set, HierarchyNode root, int index) {
   
    this.tangleSet = set;
    this.index = index;
    
    // The slicer is activated before the slice graph is taken for the root.
    SliceSource brush = set.createSlicer(index);
    brush.setActive(true);
    this.level = brush.getGraphFor(root);
    
    // stats
    this.stats = new Clusters(level, root);
    
    // set up
    this.nextLevel = new AutoLevelPartitioner(set, root, index+1);
    
  }

  
  
  private boolean dirty = false;

  

  /**
   * Cheap to call repeatedly. The tree and stats work is deferred to refresh().
   */
  void markDirty() {

    dirty = true; 
    
  }

  
  
  void refresh() {

    if (dirty) {
      
      // The flag is cleared first, so each markDirty leads to at most one rebuild of trees and
      // stats.
      dirty = false;

      // refresh trees to change view
      RelationGroup.refreshTree(level);
      
      // refresh cluster stats
      stats.refresh();

    }
    
  }

    
}
