/*
 * Groups a view group's children by their ancestors in the source hierarchy. One candidate
 * grouping is built for each abstraction level from 0 up to the depth, the middle candidate is
 * applied, and each node joins a subgroup named after its ancestor.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.LevelAssigner;

import java.util.ArrayList;
import java.util.List;

/**
 * Partitions a group into several levels, using the source hierarchy.
 *
 */

public class LevelPartitioner implements Partitioner {

    private final LevelAssigner hierarchy;
    final HiNode root;
    private final int slack;
    private int depth = 8;

    public LevelPartitioner(LevelAssigner hierarchy, HiNode root, int slack) {
        this.hierarchy = hierarchy;
        this.root = root;
        this.slack = slack;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public int getLevel() {
        return 4;
    }

    @Override
    public Object clone() {
        // The copy gets its own depth, which starts at the value this one has.
        LevelPartitioner copy = new LevelPartitioner(hierarchy, root, slack);
        copy.depth = depth;
        return copy;
    }

    @Override
    public boolean accepts(ViewGroup parent) {

        List levels = new ArrayList();
        // The loop runs up to and including the depth. It stops as soon as a level yields at most
        // one ancestor, because higher levels can't split the nodes further.
        for (int i = 0; i <= depth; i++) {
            LevelGroup lg = buildLevel(parent, i);
            levels.add(lg);
            if (lg.groupsByItem.size() <= 1) // no point continuing
                break;
        }

        // This takes the middle candidate. With five levels built, index 2 is used; with one,
        // index 0.
        LevelGroup fitted = (LevelGroup) levels.get(levels.size() / 2);
        fitted.applyAll(parent);

        return true;
    }

    /**
     * Construct a grouping list at the specified abstraction level, using the
     * nodes of the specified group's graph.
     *
     */
    protected LevelGroup buildLevel(ViewGroup parent, int level) {

        LevelGroup levels = new LevelGroup(this, level);

        // make sure the changes have been flushed
        parent.flushChildGraph();

        Graph g = parent.getGraph();
        GraphIterator iter = g.nodeIterator();
        while (iter.hasNext()) {

            InferredNode inf = (InferredNode) iter.next();
            // getHiSource2(true) throws if the node's partition node does not wrap a HiNode.
            HiNode source = inf.getViewNode().getEntity().getPartitionNode().getHiSource2(true);
            HiNode sparent = ancestorAtSlack(source, level);
            // A node is skipped when it has no ancestor within the slack, because its ancestor is
            // then the node itself.
            if (sparent == null || sparent == source)
                continue;

            levels.addEdge(sparent, inf);
        }

        return levels;
    }

    /**
     * Walk up the specified hierarchy while the slack factor permits.
     */
    private HiNode ancestorAtSlack(HiNode inode, int level) {
        // The walk climbs while the parent's level is at most slack plus level. With slack 1 and
        // level 2, it stops below the first parent whose level is above 3.
        HiNode result = inode;
        if (inode != null && inode.getParent2() != null)
            if (hierarchy.getLevel(inode.getParent2()) <= slack + level)
                result = ancestorAtSlack(inode.getParent2(), level);
        return result;
    }
}
