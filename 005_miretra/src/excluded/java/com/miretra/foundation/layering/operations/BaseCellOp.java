package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.Link;

/**
 * Common ancestor of ops involving a dependency between cells.
 */
public abstract class BaseCellOp extends LayerAction {

  private final Container2 model;
  /**
   * Null until a subclass's execute sets it, and getParent returns null until then.
   */
  protected Link dependency = null;

  public BaseCellOp(Container2 model) {
    this.model = model;
  }

  public boolean isApplicable() {
    return true;
  }

  /** The parent of this action (the dependency's cell). */
  public Component2 getParent() {
    if(getDependency() != null)
      return getDependency().getCell();
    return null;
  }

  /**
   * The model to be revised.
   */
  public Container2 getModel() {
    return model;
  }

  public Link getDependency() {
    return dependency;
  }

  public abstract void execute();

}
