/*
 * Maps a node to a numeric measure, such as an edge count.
 */
package com.miretra.foundation.graph.metric;

import com.miretra.foundation.graph.Node;

public interface NodeValue {
    public Number value(Node n);
}
