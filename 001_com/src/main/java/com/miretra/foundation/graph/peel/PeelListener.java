/*
 * Receives the nodes and graphs that peeling assigns to the left or right side.
 */
package com.miretra.foundation.graph.peel;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

public interface PeelListener {

    public void leftNode(Node n);

    public void rightNode(Node n);

    public void leftGraph(Graph g);

    public void rightGraph(Graph g);
}
