package com.miretra.foundation.graph.layout2;

import com.miretra.foundation.graph.Edge;

import java.util.Comparator;

/**
 * Orders the nodes within the layers of a graph by their barycenters.
 */
public class NodeOrderer {

    /**
     * Indexed by the direction byte, so only directions 0 and 1 are valid.
     */
    private static final Comparator[] comparators = { new DirectionComparator((byte) 0), new DirectionComparator((byte) 1) };

    /**
     * Main algorithm.
     */
    public void orderNodes(LayoutGraph layout) {

        // Start at the bottom and work upwards, reordering each pair of
        // adjacent layers in turn.
        for(int i = layout.layerCount()-1; i>0; i--) {
            // For example, with 4 layers the pairs are (2,3), then (1,2), then (0,1).
            int upper = i-1;
            int lower = i;
            layout.logMessage("Phase1: upper="+upper+" and lower="+lower);
            optimizeLayerPair(layout, lower, upper);
        }
    }

    /**
     * Re-sorts a pair of adjacent layers, at most five times or until
     * neither layer changes.
     */
    private void optimizeLayerPair(LayoutGraph layout, int lower, int upper) {
        // Capped at five rounds; the loop stops early once neither sort reports a change.
        for(int i = 0; i<5; i++) {
            // The upper layer sorts on direction-0 barycenters and the lower layer on direction-1.
            boolean b1 = sweepLayer(layout, upper, (byte) 0);
            boolean b2 = sweepLayer(layout, lower, (byte) 1);
            if(!b1 && !b2) break;
        }
    }

    /**
     * Sweep the nodes of a layer and resort it
     * 
     * @return Whether it actually got a result
     */
    private boolean sweepLayer(LayoutGraph layout, int i, byte direction) {
        final LayoutNode[] layerNodes = layout.getLayer(i);
        for(int m = 0; m<layerNodes.length; m++) {
            // Barycenters are recalculated and cached here, because the comparator reads only
            // cached values.
            layerNodes[m].barycenter(direction, true);
        }
        return layout.sortLayer(i, comparators[direction]);
    }

    /**
     * Repeatedly compares two layers and reorders them while they differ,
     * at most three times.
     */
    private void sweepPair(LayoutGraph layout, int i, int j) {
        for(int m = 0; m<3; m++) {
            boolean eq1 = compareLayers(layout.getLayer(i), layout.getLayer(j), (byte) 1);
            boolean eq2 = compareLayers(layout.getLayer(j), layout.getLayer(i), (byte) 0);
            if(eq1 && eq2) break;
            optimizeLayerPair(layout, i, j);
        }
    }

    // Not implemented: always reports the layers as different
    private boolean compareLayers(LayoutNode[] nodes1, LayoutNode[] nodes2, byte direction) {
        return false;
    }

    /**
     * Orders nodes by their barycenter in one direction, then by the one
     * in the opposite direction
     */
    private static class DirectionComparator implements Comparator {

        final byte direction;

        DirectionComparator(byte direction) {
            this.direction = direction;
        }

        public int compare(Object o1, Object o2) {

            LayoutNode n1 = (LayoutNode) o1;
            LayoutNode n2 = (LayoutNode) o2;

            // Ties are broken by the opposite barycenter, also read from the cache.
            int d = compareValues(n1.barycenter(direction, false), n2.barycenter(direction, false));
            if(d==0) {
                // Now compare the opposite barycenter 
                d = compareValues(n1.barycenter(Edge.opposite(direction), false), n2.barycenter(Edge.opposite(direction), false));
            }
            return d;
        }

        /**
         * Returns -1, 0 or 1; equal values give 0, so the next key decides.
         */
        private int compareValues(double n, double m) {
            if(n>m) {
                return 1;
            } else if(n<m) {
                return -1;
            } else {
                return 0;
            }

        }
    }
}
