package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphElement;

/**
 * Mixin of GraphElement and HasInfo that a tagged item must implement.
 * 
 */

public interface Partitionable extends HasInfo, GraphElement {
}
