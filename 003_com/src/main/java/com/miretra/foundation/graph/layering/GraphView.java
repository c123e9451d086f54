/*
 * Abstract graph whose subclasses supply the edges adjacent to a given edge and a reversed view.
 */
package com.miretra.foundation.graph.layering;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;

import java.util.List;

/**
 * An abstract view of a graph.
 */
public abstract class GraphView extends Graph {

  public abstract List getAdjacent(Edge focus);

  public abstract GraphView reverse();

}
