package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Override;

/**
 * Common ancestor of ops involving a dependency between cells.
 */
public abstract class BaseCellOp extends LayeringNode {

  private final Diagram model;
  /**
   * Null until a subclass's execute sets it, and getParent returns null until then.
   */
  protected Override dependency = null;

  public BaseCellOp(Diagram model) {
    this.model = model;
  }

  public boolean isLeaf() {
    return true;
  }

  /** The parent of this action (the dependency's cell). */
  public LayeringItem getParent() {
    if(getDependency() != null)
      return getDependency().getSource2();
    return null;
  }

  /**
   * The model to be revised.
   */
  public Diagram getRowSource() {
    return model;
  }

  public Override getDependency() {
    return dependency;
  }

  public abstract void execute();

}
