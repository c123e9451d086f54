/*
 * An abstract path shape for a graph edge that can take bend points and exposes a separate node
 * used as its label.
 */
package com.miretra.widgets.layout;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.geom.Point2D;

public abstract class GraphNodeUI extends PPath implements Styleable {
  public abstract void setBends(Point2D[] point2DArr);

  public abstract PNode getNode();
}
