/*
 * Abstract base holding the diagram an edge operation acts on and the override it concerns;
 * subclasses assign dependency and implement update.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;

/**
 * Layering operation working on a single edge, connecting a source to a
 * target.
 */
public abstract class EdgeOperation extends LayeringNode {

  private final Diagram hierarchy;
  /**
   * Null until a subclass assigns it.
   */
  protected Override dependency = null;

  public EdgeOperation(Diagram hierarchy) {
    this.hierarchy = hierarchy;
  }

  public boolean isLeaf() {
    return true;
  }

  /**
   * Yields the override's getSource2 result, or null while no override is set.
   */
  public LayeringItem getParent() {
    if (getDependency() != null)
      return getDependency().getSource2();
    else
      return null;
  }

  public Diagram getRowSource() {
    return hierarchy;
  }

  public Override getDependency() {
    return dependency;
  }

  public abstract void update();

}
