package com.miretra.widgets.birdseye;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

import edu.umd.cs.piccolo.PNode;

/**
 * Creates the nodes drawn in a {@link GraphView}: box nodes, text nodes and
 * edge nodes.
 */
public interface NodeFactory {

   /**
    * Creates the framed node for a graph node that contains other nodes.
    */
   public PartitionNode createBoxNode(GraphView gv, Node ot);

   /**
    * Creates the node that shows a graph node's label.
    */
   public PNode createTextNode(GraphView st, Node b);

   /**
    * Creates an edge node for displaying in a graph view
    */
   public AbstractEdgeNode createNodeView(GraphView gv, Edge wire);
}
