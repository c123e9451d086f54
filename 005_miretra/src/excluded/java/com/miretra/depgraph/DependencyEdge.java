/*
 * A graph edge between two VolNodes that exposes its endpoints and their names for layering
 * checks, with a fixed weight of 1. It carries one violated flag. violates sets the flag whatever
 * constraint is passed, and clearViolated resets it, so a caller clears it before checking again.
 * Converting the edge to an element is not supported and throws.
 */
package com.miretra.depgraph;

import com.miretra.foundation.graph.vol.VolEdge;
import com.miretra.foundation.graph.vol.VolNode;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.LayerConstraint;
import com.miretra.util.options.Options;

import org.jdom.Element;

/*******************************************************************************
 * An edge between two nodes that can be checked against layering constraints.
 ******************************************************************************/

public class DependencyEdge extends VolEdge implements LSRDependency {

  /**
   * Only violates sets this and only clearViolated resets it; nothing records which constraint was
   * broken.
   */
  private boolean violated = false;

  public DependencyEdge(VolNode source, VolNode target) {
    super(source, target);
  }

  public DependencyEdge(VolNode source, VolNode target, Options data) {
    super(source, target, data);
  }

  public Object getSource() {
    return getFrom();
  }

  public String getNavigatableSourceName() {
    return getFrom().getName();
  }

  public Object getTarget() {
    return getTo();
  }

  public String getNavigatableTargetName() {
    return getTo().getName();
  }
  
  /**
   * Constant, so each edge counts as exactly one dependency.
   */
  public int getWeight() {
    return 1;
  }
  
  public boolean isViolated() {
    return violated;
  }

  public void clearViolated() {
    violated = false;
  }

  public void violates(LayerConstraint constraint) {
    violated = true;
  }
  
  public Element toElement() {
    throw new RuntimeException("toElement() in TCGEdge not supported ...");
  }

}
