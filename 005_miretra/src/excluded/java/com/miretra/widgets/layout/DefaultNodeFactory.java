/*
 * Builds the canvas nodes for partitions, their text labels and dependency edges, and shares one
 * BasicStrokes instance across every edge it creates.
 */
package com.miretra.widgets.layout;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.InferredNode;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;

/**
 * A default node factory for dependencies.
 */

public class DefaultNodeFactory implements NodeFactory {

    protected final StrokeProvider strokes;

    public DefaultNodeFactory() {
        this.strokes = new BasicStrokes();
    }

    public BaseOverviewNode createPartitionNode(ViewContext context, InferredNode group) {
        return new PartitionNode(context.getCanvas(), group);
    }

    public PNode createTextNode(ViewContext context, InferredNode group) {
        return new PText(group.toString());
    }

    public GraphNodeUI createEdgeNode(ViewContext context, Dependency2 edge) {
        // With no context and no icon provider, the edge gets a plain text label that shows the
        // weight.
        return new EdgeNode(null, edge, null, this.strokes);
    }

}
