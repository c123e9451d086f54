package com.miretra.seaview.browser;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.layering.runtime.BitFlagPropagator;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.RuntimeDependency;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.util.BitPacker;

/**
 * A bridge between layering and the seaview model. Packs item metrics into
 * node flags and uses the graph weight of a dependency as its flag.
 */
public class LayeringWeights extends BitFlagPropagator {

    @Override
    public int computeFlag(Object node) {
        // A node without an item gets flag 0, so it carries no metric bits.
        Item i = (Item) ((GraphNode) node).item;
        // Metric 2 is packed into an empty word at slot 2, then metric 3 is added to that result
        // at slot 3, giving one int that holds both.
        return i == null ? 0 : BitPacker.pack(
                BitPacker.pack(0, 2, i.getMetric(2)), 3, i.getMetric(3));
    }

    @Override
    public int computeDependencyFlag(LSRDependency d) {
        // The dependency's graph weight is used as its flag as is, so flags add up the way weights
        // do.
        return ((RuntimeDependency) d).graphDependency.getWeight();
    }

}
