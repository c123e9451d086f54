/*
 * Builds one entry per level of a LevelCalculator. Each entry holds the item's graph as sliced
 * through that level's filter, a TangleModel over that slice, and a partitioner that starts one
 * level deeper. After changing an entry's graph, callers call markDirty and later applyChanges, so
 * any number of marks between two applies costs only one finalise-and-refresh pass.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.partition.AutoLevelPartitioner;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.views.ChildLinkedNode;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.LevelCalculator;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.seaview.browser.tangles.TangleModel;

import java.util.ArrayList;
import java.util.List;

public class ClusterEntry {
  
  public final LevelCalculator clusters;
  public final int index;
  public final Graph2 graph;
  public final TangleModel selection;
  public final Partitioner nodeSource;
  
  private boolean dirty = false;
    
  public static ClusterEntry[] createEntries(LevelCalculator calculator, Item item) {
    
    List list = new ArrayList(calculator.getMaxLevel());
    // Indexes run from 0 to getMaxLevel()-1: a max level of 3 gives entries 0, 1 and 2, and a max
    // level of zero gives an empty array.
    for(int i=0; i<calculator.getMaxLevel(); i++)
      list.add(new ClusterEntry(calculator, item, i));
    
    ClusterEntry[] entries = new ClusterEntry[list.size()];
    list.toArray(entries);
    
    return entries;
  }
  
  public ClusterEntry(LevelCalculator calculator, Item item, int index) {
    clusters = calculator;
    this.index = index;
    
    ViewFilter filter = calculator.levelFilter(index);
    // The level's filter is activated before sliceFor is called, so the slice is taken with that
    // filter switched on.
    filter.setActive(true);
    
    this.graph = filter.sliceFor(item);
    this.selection = new TangleModel(graph, item);
    // The partitioner starts one level below this entry, so entry 0 gets level 1.
    this.nodeSource = new AutoLevelPartitioner(calculator, item, index + 1);
  }
  
  void markDirty() {
    dirty = true;
  }
  
  void applyChanges() {
    if (dirty) {
      // The flag is cleared first, so a repeat call with no new markDirty does nothing.
      dirty = false;
      
      // The graph is finalised before the TangleModel refreshes, so the refresh sees the finished
      // graph.
      ChildLinkedNode.finaliseAll(graph);
      selection.refresh();
    }
  }
}
