package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.AutoLevelPartitioner;
import com.miretra.foundation.partition.ContainerNode;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.logging.HeadwayLogger;

/**
 * A group-by choice of the slice graph, delegating to an auto-level partitioner
 */
class GroupByOption implements Partitioner {
  
  /**
   * Set and cleared by SliceGraphWindowlet.onSubjectChanged; null until a subject with a
   * partitioner arrives.
   */
  AutoLevelPartitioner partitioner;
  final SliceGraphWindowlet windowlet;

  GroupByOption(SliceGraphWindowlet w){
    this.windowlet = w;
  }

  @Override
  public int getPriority() {
    return 4;
  }

  @Override
  public String getTitle() {
    return "Custom partitioner";
  }

  @Override
  public boolean partition(ContainerNode node) {
    // Without a partitioner nothing is partitioned: a warning is logged and false is returned.
    if(partitioner!=null) {
      return partitioner.partition(node);
    }
    else {
      HeadwayLogger.warning(
      " Probable state error in SliceGraphWindowlet: auto-level partitioner not available"
      );
      return false;
    }
  }
  
}
