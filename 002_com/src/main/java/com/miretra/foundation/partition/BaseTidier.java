package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Basic implementation of Partitioner that tidies components using
 * ComponentPartitioner (partition graph into components) and optionally by
 * partitioning isolated groups.
 * 
 */

public class BaseTidier implements Partitioner {

    /**
     * The component and group steps are shared singletons. The cluster and leaf steps belong to
     * this tidier because their size limit is set from minSize.
     */
    protected final Partitioner componentStep, groupStep, clusterStep, leafStep;
    protected final int minSize, maxEdges;
    /**
     * tidyChildren enables the cluster and leaf pass. With keepSingles false, every
     * collectNewNodes call with the component step does nothing.
     */
    protected final boolean tidyChildren, keepSingles;

    /**
     * Construct a tidier that <em>does</em> tidy children and <em>does</em>
     * run the component step.
     */
    public BaseTidier() {

        //delegate
        this(30, 100, true, true);

    }

    /**
     * Construct a tidier that <em>does</em> run the component step.
     *
     * @param tidyChildren also tidy the clusters and isolated groups among the children
     */
    public BaseTidier(boolean tidyChildren) {

        //delegate
        this(30, 100, tidyChildren, true);

    }

    /**
     * Construct a tidier.
     * @param tidyChildren also tidy the clusters and isolated groups among the children
     * @param keepSingles run the component step
     */
    public BaseTidier(boolean tidyChildren, boolean keepSingles) {
        // This uses the defaults of 30 for minSize and 100 for maxEdges.
        this(30, 100, tidyChildren, keepSingles);
    }

    /**
     * Construct a tidier.
     *
     * @param minSize  graphs must have more edges than this to be tidied
     * @param maxEdges maximum # of edges allowed in a cluster
     * @param tidyChildren also tidy the clusters and isolated groups among the children
     * @param keepSingles run the component step
     */
    public BaseTidier(int minSize, int maxEdges, boolean tidyChildren, boolean keepSingles) {
        componentStep = ComponentPartitioner.getInstance();
        groupStep = GroupPartitioner.getInstance();
        clusterStep = new ClusterPartitioner();
        leafStep = new LeafPartitioner();

        this.minSize = minSize;
        this.maxEdges = maxEdges;
        this.tidyChildren = tidyChildren;
        this.keepSingles = keepSingles;

        ((ClusterPartitioner) clusterStep).setSizeLimit(minSize);
        ((ClusterPartitioner) leafStep).setSizeLimit(minSize);
    }

    @Override
    public int getLevel() {
        return 3;
    }

    /**
     * This method is final, so subclasses change behaviour through tidy while the flush and the
     * true result stay fixed.
     */
    @Override
    public final boolean accepts(ViewGroup group) {
        tidy(group);
        group.flushChildGraph();
        return true;
    }

    /**
     * Tidy children of group.
     *
     * @param group  parent group
     */
    protected void tidy(ViewGroup group) {
        // The component step is forced, but it is still skipped when keepSingles is false.
        collectNewNodes(group, componentStep, true);
        if (tidyChildren)
            tidyLeaves(group);
    }

    /**
     * Split the children of the specified group into clusters, repartition
     * clusters with too many edges using the leaf step, and tidy the isolated
     * groups among the children.
     */
    private void tidyLeaves(ViewGroup group) {

        // This call is unforced, so graphs with at most minSize edges are not clustered at all.
        ViewGroup[] partitions = collectNewNodes(group, clusterStep, false);
        for (int i = 0; i < partitions.length; i++) {
            ViewGroup partition = partitions[i];
            // Only clusters with more than maxEdges edges are tried with the leaf step. With the
            // default 100, 101 edges qualifies. If that yields groups, the oversized cluster is
            // unfolded.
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
            // Only children whose getPartitioner() is a ClusterPartitioner are tidied, and that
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
                // get level 3, the value getLevel returns.
                ViewUtils.unfold(group, true);
                for (int i = 0; i < tidied.length; i++)
                    tidied[i].level = 3;
            }
        }
    }

    /**
     * Partition a ViewGroup using the specified Partitioner and then return the
     * list of new levels that it creates. New groups with a single child are
     * unfolded.
     *
     */
    protected final ViewGroup[] collectNewNodes(ViewGroup group, Partitioner part, boolean force) {

        // With keepSingles false, the component step is a no-op that returns an empty array. Every
        // other partitioner still runs.
        if (keepSingles || part != componentStep) {
            Graph g = group.getGraph();
            // force skips the threshold. Otherwise more than minSize edges are needed; with
            // minSize 30, 31 edges qualifies.
            if (force || g.getEdges().size() > minSize) {
                // These are the children before partitioning, so the difference afterwards is what
                // the partitioner added.
                Set set1 = new HashSet(group.getChildNodes());
                part.accepts(group);
                Set set2 = new HashSet(group.getChildNodes());

                set2.removeAll(set1);
                List list = new ArrayList(set2);

                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    Object o = iter.next();
                    if (!(o instanceof ViewGroup))
                        iter.remove();
                    else {
                        ViewGroup vg = (ViewGroup) o;
                        // A new group holding a single child is unfolded back into the parent and
                        // dropped from the list.
                        if (vg.getChildNodes().size() == 1) {
                            ViewUtils.unfold(vg, true);
                            iter.remove();
                        }
                    }
                }

                // The array is filled from list.
                ViewGroup[] result = new ViewGroup[list.size()];
                list.toArray(result);
                return result;
            }
        }
        return new ViewGroup[0];
    }
}
