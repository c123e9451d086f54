/*
 * Links each model node or edge to its Piccolo UI element by storing the element as an attribute
 * on the model object under one private key, and reads it back with a cast. The getters report a
 * missing link on standard error but still return null to the caller. The print helpers write
 * bounds and points to standard output as truncated integers.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.InferredEdge;
import com.miretra.foundation.partition.InferredNode;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.geom.Point2D;

/**
 * Links model nodes and edges to their UI elements.
 * <p>
 * The reference to the some PNode component is stored on the corresponding
 * model node or edge.
 *  
 */
public class UiLinks {

  /**
   * Only this class holds this key, and Object equality is identity, so it does not collide with
   * attribute keys used elsewhere.
   */
  private static final Object UI_KEY = new Object();

  /**
   * Nodes and edges share the same key, and a second call replaces the earlier UI element.
   */
  public static void setNodeUi(InferredNode node, PNode pnode) {
    node.putAttribute(UI_KEY, pnode);
  }

  public static PNode getNodeUi(InferredNode node) {
    PNode pnode = (PNode) node.getAttribute(UI_KEY);
    if (pnode==null) {
      System.err.println("Unexpected null on PNode ui for "+node);
    }
    return pnode;
  }
  

  public static void setEdgeUi(InferredEdge edge, EdgeNode edgeNode) {
    edge.putAttribute(UI_KEY, edgeNode);
  }

  /**
   * The cast throws ClassCastException if the stored element is a PNode that is not an EdgeNode.
   */
  public static EdgeNode getEdgeUi(InferredEdge edge) {
    EdgeNode edgeNode = (EdgeNode) edge.getAttribute(UI_KEY);
    if (edgeNode==null) {
      System.err.println("Unexpected null on PNode ui for "+edge);
    }
    return edgeNode;
  }
  
  
  public static void printBounds(String label, PBounds bounds) {
    System.out.print(label);
    System.out.print(" bounds:");
    printValue("x",bounds.getX()); 
    printValue("y",bounds.getY());
    printValue("w",bounds.getWidth());
    printValue("h",bounds.getHeight());
    System.out.println();
  }

  public static void printCoords(String label, Point2D point) {
    System.out.print(label);
    System.out.print(" coords:");
    printValue("x",point.getX()); 
    printValue("y",point.getY());
    System.out.println();
  }
  
  
  private static void printValue(String label, double value) {
    System.out.print(" ");
    System.out.print(label);
    System.out.print("=");
    // The int cast truncates toward zero, so 3.9 prints as 3 and -2.7 as -2.
    System.out.print((int)value);
  }

}
