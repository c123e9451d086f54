/*
 * Partitioner behind one group-by toolbar button of the slice graph: it reports level 4 and
 * forwards accepts to the LevelPartitioner that SliceGraphWindowlet assigns in onSubjectChanged.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.LevelPartitioner;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.logging.HeadwayLogger;

/**
 * A group-by choice of the slice graph, delegating to an auto-level partitioner
 */
class GroupByOption implements Partitioner {
  
  LevelPartitioner partitioner;
  final SliceGraphWindowlet windowlet;

  GroupByOption(SliceGraphWindowlet w){
    this.windowlet = w;
  }

  @Override
  public int getLevel() {
    return 4;
  }

  public String getTitle() {
    return "Custom partitioner";
  }

  @Override
  public boolean accepts(ViewGroup node) {
    // Until a partitioner is assigned, or after it is reset to null, every group is rejected and a
    // warning is logged.
    if(partitioner!=null) {
      return partitioner.accepts(node);
    }
    else {
      HeadwayLogger.warning(
      " Probable state error in SliceGraphWindowlet: auto-level partitioner not available"
      );
      return false;
    }
  }
  
}
