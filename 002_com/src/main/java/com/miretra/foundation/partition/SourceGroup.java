package com.miretra.foundation.partition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SourceGroup {

    final List edges;
    final HiNode source;
    final LevelGroup owner;

    SourceGroup(LevelGroup owner, HiNode source) {
        this.owner = owner;
        this.edges = new ArrayList();
        this.source = source;

    }

    /**
     * Move the nodes of all collected edges into a new subgroup of the parent,
     * labelled with the source's name relative to the root, and relabel them
     * relative to the source.
     */
    void applyGroup(ViewGroup parent) {

        // Nothing is added when edges is empty, but the parent is still flushed below.
        if (edges.size() > 0) {

            ViewGroup levels = parent.addSubgroup(owner.owner);
			// The label is the source's name relative to the partitioner's root.
			levels.setLabel(source.getRelativeName( owner.owner.root, false));
	
			for (Iterator i = edges.iterator(); i.hasNext();) {
	
				InferredNode edge = (InferredNode) i.next();
	                           
				HiNode elem = (HiNode) edge.getViewNode();
				elem.detachFromView(); // in case it's already in a child of group
				levels.addChild(elem);
				// If relabelling fails, it is only logged, and the node stays in the new group.
				try {
					EntityNode sourceEn=edge.getViewNode().getEntity();
					sourceEn.setLabel(sourceEn.getPartitionNode().getHiSource2(true)
							.getRelativeName(source, false));
					
				} catch (Exception e) {
					HeadwayLogger.info("Problem getting custom name in AutoLevelPartitioner");
					
				}
			}
        }

        //flush again after partitioning and regrouping
        parent.flushChildGraph();
    }
}
