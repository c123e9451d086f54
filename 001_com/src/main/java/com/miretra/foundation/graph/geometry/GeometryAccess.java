/*
 * Declares how layout code reads node and edge sizes and writes node locations, edge bend points
 * and edge locations back.
 */
package com.miretra.foundation.graph.geometry;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public interface GeometryAccess {

    public Dimension2D getSize(Node n);

    public Dimension2D getSize(Edge e);

    public void setLocation(Node n, Point2D p);

    public void setBends(Edge e, Point2D[] points);

    public void setLocation(Edge e, Point2D p);

}
