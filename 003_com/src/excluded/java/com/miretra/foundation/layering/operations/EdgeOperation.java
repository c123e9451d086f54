package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.Override;

/**
 * Layering operation working on a single edge, connecting a source to a
 * target.
 */
public abstract class EdgeOperation extends AbstractLayer {

  /**
   * Fixed at construction, while the edge itself is set by subclasses.
   */
  private final Grid hierarchy;
  /**
   * Null until a subclass assigns it; getOwner() returns null until then.
   */
  protected Override dependency = null;

  public EdgeOperation(Grid hierarchy) {
    this.hierarchy = hierarchy;
  }

  public boolean isReady() {
    return true;
  }

  /**
   * The owner is the source cell of the edge.
   */
  public LayeringElement getOwner() {
    if (getDependency() != null)
      return getDependency().getSource();
    else
      return null;
  }

  public Grid getModel() {
    return hierarchy;
  }

  public Override getDependency() {
    return dependency;
  }

  public abstract void update();

}
