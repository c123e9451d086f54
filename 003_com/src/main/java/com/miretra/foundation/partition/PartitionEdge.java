package com.miretra.foundation.partition;

import com.miretra.foundation.graph.HasGraph;

/**
 * The union of a hierarchy element and something that has a graph.
 */

public interface PartitionEdge extends HierarchyElement, HasGraph {}
