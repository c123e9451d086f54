package com.miretra.foundation.graph.layout;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * Exchanges node and edge geometry with a layout engine.
 */
public interface NodeLayout {
    /**
     *  Returns size of the specified node as returned to the layout engine
     */
    public Dimension2D getNodeSize(Node n);

    /**
     *  Returns size of the specified edge as returned to the layout engine
     */
    public Dimension2D getEdgeSize(Edge e);

    /**
     *  Sets position of the specified node as set by the layout engine
     */
    public void setNodePosition(Node n, Point2D p);

    /**
     *  Sets bends of the specified edge as set by the layout engine
     */
    public void setEdgeBends(Edge e, Point2D[] ps);

    /**
     *  Sets position of the specified edge as set by the layout engine
     */
    public void setEdgePosition(Edge e, Point2D p);
}
