package com.miretra.foundation.graph.a;

import com.miretra.foundation.graph.Graph;

import java.util.List;

/**
 * Finds the cycles of a graph.
 */
public interface CycleSearch {

    /**
     * @return the cycles found, each a Cycle; empty when the graph has none
     */
    List<Cycle> find(Graph g);
}
