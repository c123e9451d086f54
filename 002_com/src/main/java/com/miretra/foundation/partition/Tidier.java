package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Partitioner that splits a group into connected groups and then tidies the
 * clusters and isolated groups among its children.
 */

public class Tidier implements Partitioner {

    /**
     * The component and group steps are shared singletons. The cluster and leaf steps are created
     * per tidier because their size limit is set from this tidier's minSize.
     */
    private final Partitioner componentStep, groupStep, clusterStep, leafStep;
    private final int minSize, maxEdges;

    /**
     * Construct a tidier with the following default configuration:
     * <ul>
     * <li> size threshold: 30
     * <li> max cluster edges: 100
     * </ul>
     */
    public Tidier() {

        //delegate
        this(30, 100);

    }

    /**
     * Construct a tidier with the following configuration:
     * <ul>
     * <li> size threshold: <tt>minSize</tt>
     * <li> max cluster edges: <tt>maxEdges</tt>
     * </ul>
     *
     * @param minSize  graphs must have more edges than this to be tidied
     * @param maxEdges maximum # of edges allowed in a cluster
     */
    public Tidier(int minSize, int maxEdges) {
        componentStep = ComponentPartitioner.getInstance();
        groupStep = GroupPartitioner.getInstance();
        clusterStep = new ClusterPartitioner();
        leafStep = new LeafPartitioner();

        // minSize is both the edge threshold for unforced steps and the weight limit of both
        // cluster steps.
        this.minSize = minSize;
        this.maxEdges = maxEdges;

        ((ClusterPartitioner) clusterStep).setSizeLimit(minSize);
        ((ClusterPartitioner) leafStep).setSizeLimit(minSize);
    }

    @Override
    public int getLevel() {
        return 3;
    }

    @Override
    public boolean accepts(ViewGroup group) {

        // The group step is forced, so it runs even on small graphs. An empty result means the
        // group was not split into several clusters, and the group is then tidied as a whole.
        ViewGroup[] cgroups = collectNewNodes(group, groupStep, true);

        if (cgroups.length != 0) {

            /*
            Tidy all new groups first and unfold them in a separate step
            at the end, so that they can be more or less processed as a unit.
            */

            for (int i = 0; i < cgroups.length; i++)
                tidyComponents(cgroups[i]);

            // New groups are unfolded only after all of them are tidied, so each group's children
            // stay together while it is processed.
            for (int i = 0; i < cgroups.length; i++)
                ViewUtils.unfold(cgroups[i], true);

        } else
            tidyComponents(group);

        // The flush happens once, after all moves, so the group's graph matches the final layout.
        group.flushChildGraph();
        return true;
    }

    /**
     * Partition the specified group into components, then tidy the clusters
     * and isolated groups among its children.
     */
    private void tidyComponents(ViewGroup group) {
        collectNewNodes(group, componentStep, true);
        tidyLeaves(group);
    }

    /**
     * Split the children of the specified group into clusters, repartition
     * clusters with too many edges using the leaf step, and tidy the isolated
     * groups among the children.
     */
    private void tidyLeaves(ViewGroup group) {

        ViewGroup[] partitions = collectNewNodes(group, clusterStep, false);
        for (int i = 0; i < partitions.length; i++) {
            ViewGroup partition = partitions[i];
            // Only clusters with more than maxEdges edges are re-split. With the default 100, a
            // cluster of 101 edges is tried with the leaf step. That step is unforced, so it also
            // needs more than minSize edges. If it yields groups, the oversized cluster is
            // unfolded so those groups move up.
            if (partition.getGraph().getEdges().size() > maxEdges) {
                //now let's cheat and 
                //repartition using the leaf fold
                if (collectNewNodes(partition, leafStep, false).length > 0)
                    ViewUtils.unfold(partition, true);
            }
        }

        // The loop walks a copy because tidyIsolated unfolds and regroups children of this group.
        for (Iterator i = new ArrayList(group.getChildNodes()).iterator(); i.hasNext();) {
            ViewNode node = (ViewNode) i.next();
            ViewGroup child = node.getGroup();
            // Only children whose getPartitioner() is a ClusterPartitioner are tidied here, and that
            // includes the leaf step.
            if (child != null && child.getPartitioner() instanceof ClusterPartitioner)
                tidyIsolated(child);
        }
    }

    private void tidyIsolated(ViewGroup group) {
        // A group without edges is dissolved into its parent.
        if (group.getGraph().getEdges().size() == 0)
            ViewUtils.unfold(group, true);
        else {
            //determine components
            ViewGroup[] tidied = collectNewNodes(group, groupStep, true);
            //if we need to make more than one component unfold
            if (tidied.length > 1) {
                // A group is unfolded only when it splits into two or more groups. Those groups
                // are then marked with level 3, the value getLevel returns. With a single group,
                // nothing changes.
                ViewUtils.unfold(group, true);
                for (int i = 0; i < tidied.length; i++)
                    tidied[i].level = 3;
            }
        }
    }

    /**
     * Partition a ViewGroup using the specified Partitioner and then return the
     * list of new levels that it creates.
     * 
     */
    private ViewGroup[] collectNewNodes(ViewGroup group, Partitioner part, boolean force) {

        // force skips the size check. Unforced calls on graphs with at most minSize edges change
        // nothing; with minSize 30, a graph of 30 edges is left alone.
        Graph g = group.getGraph();
        if (!force && g.getEdges().size() <= minSize)
            return new ViewGroup[0];

        // These are the children before partitioning, so the difference afterwards is what the
        // partitioner added.
        Set set1 = new HashSet(group.getChildNodes());
        part.accepts(group);
        Set set2 = new HashSet(group.getChildNodes());

        set2.removeAll(set1);
        List list = new ArrayList(set2);

        for (Iterator iter = list.iterator(); iter.hasNext();) {
            if (!(iter.next() instanceof ViewGroup))
                iter.remove();
        }

        // The array is filled from list.
        ViewGroup[] result = new ViewGroup[list.size()];
        list.toArray(result);
        return result;
    }

}
