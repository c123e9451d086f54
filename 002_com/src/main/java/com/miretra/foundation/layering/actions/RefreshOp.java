package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Replays the next op on the redo stack for the specified diagram, if
 * there is one.
 *
 * @arch Layering Service
 */
public class RefreshOp extends LayeringNode {
  
  public final Diagram model;

  public RefreshOp(Diagram model) {
    this.model = model;
  }
  
 /**
  * Hidden and not visible, since it only replays a step.
  */
 public boolean isHidden() { return true; }
 public boolean isVisible() { return false; }

  public boolean isLeaf() {
    return true;
  }
  
  public Diagram getRowSource() {
    return model;
  }
  
  public String getLabel() {
    // A null diagram or an empty redo stack makes this a no-op. One call replays one step.
    if (model != null && model.canRedo()) {
      model.redo();
    }
    return null;
  }

}
