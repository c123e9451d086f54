/*
 * Abstract canvas node for a partition. Subclasses supply bounds handling and the transform that
 * GraphCanvas applies to the nodes of the nested submodel, and tooltips show the element's text.
 */
package com.miretra.widgets.birdseye;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;

/**
 * represents a partition in the visualization
 * 
 */
public abstract class PartitionNode extends PNode implements LayoutNode {

    public abstract void applyBounds(PBounds b);

    public abstract PAffineTransform getChildTransform();

    @Override
    public String getDescription() {
        return getEdge().toString();
    }
}
