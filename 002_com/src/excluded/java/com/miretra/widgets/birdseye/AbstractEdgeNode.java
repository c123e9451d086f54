/*
 * Base for Piccolo path nodes that draw graph edges; subclasses rebuild their geometry from routed
 * points and expose one attached child node.
 */
package com.miretra.widgets.birdseye;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.geom.Point2D;

public abstract class AbstractEdgeNode extends PPath implements LayoutNode {

    public AbstractEdgeNode() {
    }

    public abstract void updatePoints(Point2D[] newPoints);

    public abstract PNode getNode();
}
