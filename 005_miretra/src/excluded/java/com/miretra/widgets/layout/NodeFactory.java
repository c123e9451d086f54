package com.miretra.widgets.layout;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.InferredNode;

import edu.umd.cs.piccolo.PNode;

/**
 * A provider for Piccolo nodes. This defines the "view" part of a model/view structure.
 * That is, the model is the model from com.miretra.foundation.
 */
public interface NodeFactory {

    /**
     * Creates a partition node.
     */
    public BaseOverviewNode createPartitionNode(ViewContext context, InferredNode group);

    /**
     * Create a text node, a node used to render a label.
     */
    public PNode createTextNode(ViewContext context, InferredNode group);

    /**
     * Creates an edge node.
     */
    public GraphNodeUI createEdgeNode(ViewContext context, Dependency2 edge);

}
