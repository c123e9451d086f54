package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;

import java.util.Set;

/**
 * A threshold partitioner which only accepts nodes of degree 0 on side 1.
 */

public class EdgeThresholdPartitioner extends ThresholdPartitioner {

    @Override
    protected boolean accepts(Node candidate, Set nodesSkyedSinse, int utilSince) {
        // Only candidates with no side-1 edges may join while expanding; the other two arguments
        // are ignored.
        return candidate.getDegree(1, false) == 0;
    }
}
