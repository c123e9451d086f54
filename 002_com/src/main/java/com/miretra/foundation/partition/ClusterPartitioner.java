package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.Layer;
import com.miretra.foundation.graph.layering.LayeredGraph;
import com.miretra.foundation.hinode.NodeIterator;

import java.util.Set;

/**
 * Recursively bisect a ViewGroup into top and bottom clusters, collecting
 * layers from the bottom of a layered graph. Collection stops once the
 * cluster weight exceeds the size limit.
 */

public class ClusterPartitioner implements Partitioner {

    /**
     * The default of 30 matches the tidier default. The tidiers replace it with their minSize.
     */
    private int sizeLimit = 30;

    @Override
    public int getLevel() {
        return 3;
    }

    public void setSizeLimit(int limit) {
        sizeLimit = limit;
    }

    /**
     * Can the cluster <tt>head</tt> currently be expanded?
     */
    protected boolean isEnabled() {
        // This is a hook: returning false stops members from pulling in neighbours during
        // expansion.
        return true;
    }

    /**
     * Can this new cluster node be accepted?
     */
    protected boolean accepts(Node node, Set head, int weight) {
        // This is a hook that LeafPartitioner overrides to restrict which neighbours may join.
        return true;
    }

    @Override
    public boolean accepts(ViewGroup group) {
        return bisect(group, 1);
    }

    /**
     * Recursively bisect the specified view group, grouping the top half (and
     * all its children) in a new sub-group.
     *
     * @return true if the specified group was partitioned
     */
    private boolean bisect(ViewGroup parent, int height) {

        //must flush and get the graph regardless
        parent.flushChildGraph();

        Graph g = parent.getGraph();
        // The graph is rebuilt from the flushed child graph on every recursion level.
        LayeredGraph cg = new LayeredGraph(g, FeedbackFactory.createFeedbackFinder());

        //search for a valid partition
        ClusterBuilder cn = null;
        // Layers are walked from the highest index down. The first seeds the cluster and later
        // ones add to it. The loop stops after the layer that pushes weight past sizeLimit, so
        // that layer stays in. With a limit of 30, weights 28 then 35 end at 35.
        for (int i = cg.layerCount() - 1; i >= 0; i--) {

            Layer cl = cg.getLayer(i);
            if (cn == null)
                cn = new ClusterBuilder(this, cl);
            else
                cn.addNode(cl);

            //don't accept this partition if it's based on too many links
			if (cn.weight > sizeLimit)
				break;
		}

		//only regroup if the cluster does not take the whole graph
		if (cn != null && cn.members.size() < g.getNodes().size()) {

			// Only p3 is bisected further. Recursion ends when a graph has no layers, leaving cn
			// null, or when the cluster covers every node.
			ViewGroup p2 = parent.addSubgroup(this);
			ViewGroup p3 = parent.addSubgroup(this);

			ViewUtils.regroup(parent, cn.members, p2, p3);
			bisect(p3, height+1);

			//if its children are all partitions, unfold it
			if (hasOnlyPartitionNeighbors(p3))
				ViewUtils.unfold(p3, true);


			return true;
        }

        return false;
    }

    /**
     * An empty group also yields true.
     */
    private boolean hasOnlyPartitionNeighbors(ViewGroup group) {
        NodeIterator i = group.iterateChildren();
        while (i.hasNext()) {
            ViewNode k = (ViewNode) i.next();
            ViewGroup part = k.getGroup();
            // Every child must be a group whose getPartitioner() is this same instance.
            if (part == null || part.getPartitioner() != this)
                return false;
        }
        return true;
    }
}
