/*
 * Reuses DesignMixedSeeker's traversal and predicates, but lists seekable items whose child graph
 * breaks into more than one cluster according to ComponentAnalysis.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.seaview.browser.analysis.ComponentAnalysis;

import java.util.List;

public class DesignSplitSeeker extends DesignMixedSeeker {

  @Override
  protected void collectMixed(Item item, List list) {
    //See if we contain relevancy
    if(!containsMatch(item)) {
      return;
    }
    
    if(isSeekable(item)) {
      Graph g = item.getChildGraph();
      ComponentAnalysis coms = new ComponentAnalysis(g, item, false, true, true);
      
      if(coms.clusters.size() > 1) 
        list.add(item);
      
      ItemIterator ii = item.childIterator();
      while (ii.hasNext()) {
        // Recursion goes back through this override, so every child is tested for clusters in the
        // same way.
        collectMixed(ii.next(), list);
      }
      
    }
    
  }
   
}
