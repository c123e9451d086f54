package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Cluster;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.Item;

import java.util.Iterator;
import java.util.List;

/** 
 * Splits a group into one subgroup per cluster.
 */
public class ClustersPartitioner implements Partitioner {

	private static final ClustersPartitioner INSTANCE = new ClustersPartitioner();

	public static final ClustersPartitioner getInstance() {
		return INSTANCE;
	}

	private ClustersPartitioner() {
	}

	public String getName() {
		return "Clusters partitioner";
	}

	public int getPriority() {
		return 2;
	}

	/**
	 * Computes the clusters and, if there is more than one, split the group
	 * in several subgroups, one for each "cluster".
	 * 
	 * @param group
	 *            PartitionGroup to be split
	 * @return <code>true</code> if a split has been introduced and false
	 *         otherwise
	 */
	public boolean partition(PartitionGroup group) {
		group.flushChildGraph();
		Graph childGraph = group.getChildGraph();
		List families = Cluster.findClusters(childGraph);

		// A single cluster would only repeat the group, so nothing changes unless there are at
		// least two.
		if (families.size() > 1) {
			// Create the Sub Groups first
			for (final Iterator i = families.iterator(); i.hasNext();) {
				Cluster branch = (Cluster) i.next();

				PartitionGroup sub = group.addSubgroup(this);

				for (final Iterator j = branch.getNodes().iterator(); j.hasNext();) {
					GraphNode node = (GraphNode) j.next();
					Item hge = (Item) node.holder;

					hge.detach();
					sub.addChild(hge);
				}
			}

			// The cached graph still lists the moved items, so it is rebuilt on next use.
			group.flushChildGraph();

			return true;
		}

		return false;
	}
}
