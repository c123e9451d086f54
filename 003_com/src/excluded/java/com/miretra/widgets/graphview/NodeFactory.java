/*
 * Creates, for each inferred node, a RenderedGraphNodeView on the view's canvas with its own new
 * default renderer delegate.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.InferredNode;
import com.miretra.widgets.DefaultRendererDelegate;

import edu.umd.cs.piccolo.PNode;

public class NodeFactory extends AbstractNodeFactory {
    @Override
    public PNode createNode(GraphView view, InferredNode graphNode) {
        return new RenderedGraphNodeView(view.getCanvas(), graphNode, new DefaultRendererDelegate());
    }
}
