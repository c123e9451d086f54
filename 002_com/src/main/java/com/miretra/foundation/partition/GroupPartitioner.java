package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.analysis.NodeCluster;
import com.miretra.foundation.hinode.HiNode;

import java.util.Iterator;
import java.util.List;

/**
 * Partition ViewGroups into sets of tightly connected nodes. This calls the functionality
 * in NodeCluster.
 *
 */

public class GroupPartitioner implements Partitioner {

	/**
	 * The class holds no state, so a single instance is shared by all tidiers.
	 */
	private static final GroupPartitioner instance=new GroupPartitioner();
	
    public static final GroupPartitioner getInstance()
    {
    	return instance;
    }
  
    private GroupPartitioner()
    {
    	
    }
    
    @Override
    public int getLevel() {
        return 2;
    }

    @Override
    public boolean accepts(ViewGroup parent) {

		//must flush and get the graph regardless
		parent.flushChildGraph();

        Graph g = parent.getGraph();
		List clusters = NodeCluster.findClusters(g);

        // One cluster or none leaves the parent unchanged and returns false. The tidiers read the
        // resulting empty set of new children as "not split".
        if (clusters.size() > 1) {

			for (Iterator i = clusters.iterator(); i.hasNext();) {

				//create new group
				NodeCluster nc = (NodeCluster) i.next();
				// Each cluster gets its own new subgroup.
				ViewGroup group = parent.addSubgroup(this);

				for (Iterator j = nc.getNodes().iterator(); j.hasNext();) {
					Node node=(Node)j.next();
					HiNode hinode = (HiNode) node.item;
					hinode.detachFromView(); // in case it's already in a child of group
					group.addChild(hinode);
				}

			}

			//flush again after partitioning and regrouping
			parent.flushChildGraph();
			return true;
        }

        return false;
    }


}
