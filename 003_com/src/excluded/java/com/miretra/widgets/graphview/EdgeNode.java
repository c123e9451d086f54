/*
 * Base for edges drawn as a Piccolo path; subclasses accept bend points and supply a separate
 * canvas node.
 */
package com.miretra.widgets.graphview;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.geom.Point2D;

public abstract class EdgeNode extends PPath implements StyleableNode {

  public EdgeNode() {
    super();
  }

  public abstract void setBendPoints(Point2D[] bends);
  
  public abstract PNode getCanvasNode();

}
