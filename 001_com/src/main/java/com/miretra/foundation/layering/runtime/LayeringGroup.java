package com.miretra.foundation.layering.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime layers of a node.
 */
public class LayeringGroup extends RuntimeLayerGroup implements LayerMarker {

    /**
     * @param node the owning node
     */
    public LayeringGroup(RuntimeNode node) {
        super(node);
    }

    /**
     * @param n layer index
     * @return the given layer
     */
    public LayerSlice getLayer(int n) {
        return (LayerSlice) super.getRow(n);
    }

    /*--------------------------------------------[ Dependencies ]------------------------------------------------*/

    /**
     * @return the total number of forward violations in this runtime
     */
    public int getTotalForward() {
        int t = 0;
        // Only the direct layers of this group are summed; nested groups are not visited.
        for (int l = 0; l < rows.size(); l++)
            t += getLayer(l).violationCount();

        return t;
    }

    /**
     * @return the total number of backward violations in this runtime
     */
    public int getTotalBackward() {
        int t = 0;
        for (int l = 0; l < rows.size(); l++)
            t += getLayer(l).weightedViolationCount();

        return t;
    }

    /**
     * @return List of {@link LSRDependency}s
     */
    public List<LSRDependency> getDependencies() {
        List<LSRDependency> deps = new ArrayList<LSRDependency>();

        for (int l = 0; l < rows.size(); l++)
            deps.addAll(getLayer(l).getDependencies());

        return deps;
    }

    /**
     * Resets the edges of all layers.
     */
    void resetAll() {
        // Only edge state is cleared; node match results are kept, unlike in
        // LayeringRuntime2.invalidateCaches.
        for (int i = 0; i < rows.size(); i++)
            getLayer(i).invalidate();
    }

}
// END OF FILE
