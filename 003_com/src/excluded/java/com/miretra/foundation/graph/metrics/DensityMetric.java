package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.graph.layering.Layering;

/**
 * Layers the graph and returns the density taken from its edge counts.
 */
public class DensityMetric implements GraphMetric {

    public Number compute(Graph subGraph) {
        // A new layering is built on every call, so the cost grows with the graph.
        Layering topology = new Layering(subGraph, FesFactory.createSccDriven());
        return new Double(topology.edgeCounts().density());
    }
}
