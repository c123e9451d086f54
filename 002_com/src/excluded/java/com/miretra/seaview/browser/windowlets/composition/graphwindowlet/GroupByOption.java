package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.layout.AutoLevelPartitioner;
import com.miretra.foundation.layout.PartitionContext;
import com.miretra.foundation.layout.PartitionOption;
import com.miretra.logging.HeadwayLogger;

/**
 * Wraps the options that choose attributes to use when grouping the slice for 
 * auto partitioning. This class provides the autolevel partitioner.
 *
 */
class GroupByOption implements PartitionOption {

    /**
     * The partitioner doing the auto partitioning.
     */
    AutoLevelPartitioner partitioner;
    
    /**
     * The windowlet is kept but never read here.
     */
    GroupByOption(SliceGraphWindowlet _owner) {
        windowlet = _owner;
    }

    final SliceGraphWindowlet windowlet;

    /* (non-Javadoc)
     * @see com.miretra.foundation.layout.PartitionOption#getKind()
     */
    public int getKind() {
        // Reports kind 4 for every grouping option.
        return 4;
    }

    /* (non-Javadoc)
     * @see com.miretra.foundation.layout.PartitionOption#apply(com.miretra.foundation.layout.PartitionContext)
     */
    public boolean apply(PartitionContext _partitioner) {
        // The partitioner is installed or cleared by SliceGraphWindowlet.partitionerChanged; until
        // that runs, apply logs a warning and returns false.
        if (partitioner != null)
            return partitioner.apply(_partitioner);
        else {        
            HeadwayLogger.warning(" Probable state error in SliceGraphWindowlet: auto-level partitioner not available");
            return false;      
        }
    }
    
}
