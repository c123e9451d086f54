package com.miretra.foundation.views;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.logging.HeadwayLogger;

/**
 * Helper class for determining an item hirearchy's level from its leaves.
 *
 */
public class LevelCalculator {

    /**
     * The level when an item's level is not calculated.
     */
    private static final int NO_LEVEL = Integer.MIN_VALUE;

    /**
     * The slicer to perform hirearchy traversal.
     */
    private final ViewFilter slicer;

    /**
     * The resolved graph for traversals.
     */
    private final Graph2 g;

    /**
     * The maximum consumed value for levels.
     */
    private int maxLevel = 0;

    /**
     * Constructor.
     *
     * @param tree The hirearchy to use for calculations. Will be sliced before
     * calculating levels.
     * @param filter The slicer to determine levels.
     */
    public LevelCalculator(ItemTree tree, ViewFilter filter) {

        // Every node of the resolved graph starts at level 0 and pushes a level onto each
        // ancestor, so a parent ends one above its deepest descendant. Example: a leaf under p
        // under the root gives p level 1 and the root level 2.
        slicer = filter;
        g = tree.resolveGraph(filter, true);

        for (NodeCursor lit = g.nodes(); lit.hasNext();) {

            Item l = (Item) lit.next().content;
            setLevel(l, 0);
            propagateLevel(l, 0);

        }

    }

    /**
     * Set the parent's level to the given level plus one if the parent's
     * level is unset or lower, and repeat for its parent.
     */
    private void propagateLevel(Item leaf, int baseLevel) {

        Item grandParent = leaf.getParent2();
        if (grandParent != null) {

            int pred = getLevel(grandParent);
            int pred2 = baseLevel + 1;

            // Only a raise is written, and recursion stops at the first ancestor already high
            // enough, so shared ancestors are not walked again.
            if (pred == NO_LEVEL || pred < pred2) {

                setLevel(grandParent, pred2);
                maxLevel = Math.max(maxLevel, pred2);
                propagateLevel(grandParent, pred2);

            }

        }

    }

    /**
     * Setup a level for a node.
     */
    private void setLevel(Item t, int level) {

        // Levels are keyed by this calculator, so several calculators can annotate the same items.
        t.putUserData(this, new Integer(level));

    }

    /**
     * Fetch the resolved level for a node or NO_LEVEL if no level was
     * established.
     */
    public int getLevel(Item t) {

        Integer it = (Integer) t.getUserData(this);
        return it == null ? NO_LEVEL : it.intValue();

    }

    /**
     * Checks start itself first; null when no ancestor has exactly that level.
     */
    public Item findAncestorAtLevel(Item start, int level) {

        if (start == null)
            return null;
        if (getLevel(start) == level)
            return start;
        return findAncestorAtLevel(start.getParent2(), level);

    }

    /**
     * Stays 0 when no graph node has a parent.
     */
    public int getMaxLevel() {
        return this.maxLevel;
    }

    public LevelFilter levelFilter(int level) {
        return new LevelFilter(level);
    }

    /**
     * Filter accepting nodes at the given level, and nodes below it whose
     * parent lies above that level.
     */
    public class LevelFilter extends ItemFilter {

        /**
         * The level to filter on.
         */
        final int level;

        /**
         * Constructor.
         */
        LevelFilter(int level) {
            this.level = level;
        }

        public boolean accepts(Item leaf) {
            return isLinkable(leaf, null);
        }

        protected boolean isLinkable(Item leaf, Item unused) {

            // NO_LEVEL is below every level, so unlevelled items take the lower branch.
            int level2 = getLevel(leaf);
            if (level2 == level)
                return true;

            if (level2 > level)
                return false;
            else {

                if (leaf.getParent2() == null) {

                    HeadwayLogger
                            .info("Logic error in HiLeveller slicer rollup on node "
                                    + leaf + " with level " + level);
                    return false;

                }

                // Example for level 1: an item at 0 directly under one at 2 is kept, as nothing at
                // level 1 lies between them.
                if (getLevel(leaf.getParent2()) > level)
                    return true;
                else
                    return false;

            }

        }

    }

}
