package com.miretra.foundation.graph;

/**
 * An element that can stand at an end of a graph relation, such as a node or an edge; graphs mark
 * and unmark endpoints.
 */
public interface Endpoint {
}
