/*
 * Static helpers that attach a node's or dependency's canvas UI to the model object as an
 * attribute, and find it again. Lookups log a message when nothing is attached. There are also
 * helpers that log bounds and points as integer fields.
 */
package com.miretra.widgets.layout;

import com.miretra.foundation.partition.Dependency2;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.geom.Point2D;

public class NodeUiRegistry {
  /**
   * A private identity key, so these entries cannot be reached through keys used elsewhere.
   */
  private static final Object UI_KEY = new Object();

  public static void setNodeUI(InferredNode inferredNode, PNode pNode) {
    inferredNode.putAttribute(UI_KEY, pNode);
  }

  /**
   * Returns null, after logging, when no UI was set, so callers must handle null.
   */
  public static PNode getNodeUI(InferredNode inferredNode) {
    PNode pNode = (PNode)inferredNode.getAttribute(UI_KEY);
    if (pNode == null) {
      HeadwayLogger.info("Unexpected null on PNode ui for " + inferredNode);
    }
    return pNode;
  }

  public static void setEdgeUI(Dependency2 dependency2, GraphNodeUI graphNodeUI) {
    dependency2.putAttribute(UI_KEY, graphNodeUI);
  }

  /**
   * Returns null, after logging, when no edge UI was set.
   */
  public static GraphNodeUI getEdgeUI(Dependency2 dependency2) {
    GraphNodeUI graphNodeUI = (GraphNodeUI)dependency2.getAttribute(UI_KEY);
    if (graphNodeUI == null) {
      HeadwayLogger.info("Unexpected null on PNode ui for " + dependency2);
    }
    return graphNodeUI;
  }

  /**
   * Logs the label, then " bounds:" and the x, y, w and h fields, then a blank entry.
   */
  public static void logBounds(String str, PBounds pBounds) {
    HeadwayLogger.info(str);
    HeadwayLogger.info(" bounds:");
    logValue("x", pBounds.getX());
    logValue("y", pBounds.getY());
    logValue("w", pBounds.getWidth());
    logValue("h", pBounds.getHeight());
    HeadwayLogger.info();
  }

  public static void logPoint(String str, Point2D point2D) {
    HeadwayLogger.info(str);
    HeadwayLogger.info(" coords:");
    logValue("x", point2D.getX());
    logValue("y", point2D.getY());
    HeadwayLogger.info();
  }

  /**
   * Logs a space, the name, "=" and the value truncated to an int as separate entries. For
   * example, 12.7 is logged as 12.
   */
  private static void logValue(String str, double d) {
    HeadwayLogger.info(" ");
    HeadwayLogger.info(str);
    HeadwayLogger.info("=");
    HeadwayLogger.info((int)d);
  }
}
