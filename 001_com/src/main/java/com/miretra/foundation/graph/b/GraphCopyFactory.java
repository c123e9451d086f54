package com.miretra.foundation.graph.b;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;

/**
 *  An interface for factories that construct copies of nodes, edges and graphs.
 *
 */
public interface GraphCopyFactory {

    /**
     *  Constructs a new copy of the <tt>source</tt> node belonging to
     *  the supplied graph copy.
     */
    CopyNode newNode(GraphCopy graph, Node source);

    /**
     *  Constructs a new copy of <tt>source</tt> edge connecting
     *  <tt>from</tt> and <tt>to</tt>.
     */
    DelegateEdge newEdge(CopyNode from, CopyNode to, Edge source);

    /**
     *  Constructs a new copy of <tt>source<tt>.  The new graph may have
     *  its own factory.
     */
    GraphCopy newGraph(Graph source);
}
