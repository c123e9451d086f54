package com.miretra.foundation.partition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.LevelAssigner;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This partitioner groups the children of a partition node by the ancestor of their hierarchy node whose level is
 * within a budget. Several levels are tried and the middle one of them is applied.
 */

public class AutoLevelPartitioner implements Partitioner {

    /**
     * Most deeply nested levels we are to contend with. By default it equals 8.
     */

    private int maxLevel = 8;

    /**
     * Assigns a level to a hierarchy node.
     */

    private final LevelAssigner sizer;

    /**
     * The reference node for the names of the new subgroups.
     */

    private final HierarchyNode labeler;

    /**
     * The base level budget an ancestor may have to be chosen.
     */

    private final int sizeBudget;

    /**
     * sizeBudget is the base ceiling; each tried level adds its own index to it.
     */
    public AutoLevelPartitioner(LevelAssigner sizer, HierarchyNode labeler, int sizeBudget) {
        this.sizer = sizer;
        this.labeler = labeler;
        this.sizeBudget = sizeBudget;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getType() {
        return Partitioner.TYPE_AUTO_LEVEL;
    }

    public String getName() {
        return "AutoLevel Partitioner";
    }

    /**
     * The clone starts again with the default maxLevel of 8; a changed maxLevel is not copied.
     */
    @Override
    public Object clone() {
        return new AutoLevelPartitioner(sizer, labeler, sizeBudget);
    }

    /**
     * Places all of the children of the partition passed as argument into their respective bins.
     */

    public boolean partition(PartitionNode current) {

        List levels = new ArrayList();

        // Tries budgets from sizeBudget+0 to sizeBudget+maxLevel. It stops at the first level with
        // at most one bin, and that level is still kept in the list.
        for (int seekLevel = 0; seekLevel <= maxLevel; seekLevel++) {

            Level alevel = buildLevel(current, seekLevel);
            levels.add(alevel);

            if (alevel.bins.size() <= 1)
                break;
        }

        // Picks the middle level tried: five levels give index 2, one level gives index 0.
        int level = levels.size() / 2;

        ((Level)levels.get(level)).applyBins(current);

        return true;
    }

    protected Level buildLevel(PartitionNode current, int level) {

        Level alevel = new Level(level);

        // Drops the stale child graph so the nodes match the current children. This throws once
        // the view is frozen.
        current.flush();
        Graph graph = current.getGraph();

        for (NodeIterator nit = graph.nodeIterator(); nit.hasNext();) {

            InferredNode pn1 = (InferredNode)nit.next();

            // getHiSource2(true) throws IllegalStateException when an entity does not wrap a
            // hierarchy node.
            HierarchyNode lsource = pn1.getHGNode().getHiNode().getHGEntity().getHiSource2(true);
            HierarchyNode src = resolveSource(lsource, level);

            // A node whose source cannot climb to any parent joins no bin and stays where it is.
            if (src != null && src != lsource)
                alevel.addBin(src, pn1);
        }

        return alevel;
    }

    /**
     * Given a hierarchy node, returns the highest ancestor reachable through parents whose level does not exceed the
     * budget plus the passed level.
     * 
     * @param lsrc
     *            the hierarchy node to start from.
     * @param level
     *            the level added to the budget.
     */

    private HierarchyNode resolveSource(HierarchyNode lsrc, final int level) {

        HierarchyNode rc = lsrc;

        if (lsrc != null) {

            HierarchyNode parent = lsrc.getParent2();

            // Climbing stops at the first parent over the budget, even if a higher ancestor would
            // fit again.
            if (parent != null && sizer.getLevel(parent) <= sizeBudget + level)
                rc = resolveSource(parent, level);
        }

        return rc;
    }

    /**
     * The bins of one level. One bin becomes one subgroup when the level is applied.
     */

    private class Level {

        final int level;

        /**
         * A HashMap, so the order of the bins, and of the subgroups they create, is not defined.
         */
        final Map bins = new HashMap(); // key = source node, value = the bin

        Level(int level) {
            this.level = level;
        }

        void addBin(HierarchyNode key, InferredNode pn) {

            Bin bin = (Bin)bins.get(key);

            if (bin == null) {

                bin = new Bin(key);
                bins.put(key, bin);
            }

            bin.members.add(pn);
        }

        void applyBins(PartitionNode y) {

            for (Iterator iBins = bins.values().iterator(); iBins.hasNext();)
                ((Bin)iBins.next()).populate(y);
        }

        private class Bin {

            final HierarchyNode key;

            final List members = new ArrayList();

            Bin(HierarchyNode key) {
                this.key = key;
            }

            void populate(PartitionNode group) {

                // An empty bin creates no subgroup, but the group is still flushed.
                if (members.size() > 0) {

                    PartitionNode subgroup = group.addSubgroup(AutoLevelPartitioner.this);
                    subgroup.setName(key.pathRelativeTo(labeler, false));

                    for (Iterator iMembers = members.iterator(); iMembers.hasNext();) {

                        InferredNode ipn1 = (InferredNode)iMembers.next();
                        HierarchyNode hgn = (HierarchyNode)ipn1.getHGNode();
                        // Detached first so the node has a single parent once it is added to the
                        // subgroup.
                        hgn.detach();
                        subgroup.addChild(hgn);

                        // this block updates the label of the node.

                        try {
                            // A failure here is only logged to stderr. The node stays in the
                            // subgroup with its previous label.
                            EntityNode node = ipn1.getHGNode().getHiNode();
                            node.setLabel2(node.getHGEntity().getHiSource2(true).pathRelativeTo(key,
                                    false));
                        } catch (Exception ex) {
                            System.err
                                    .println("Problem getting custom name in AutoLevelPartitioner");
                        }
                    }
                }

                group.flush();
            }
        }
    }
}
