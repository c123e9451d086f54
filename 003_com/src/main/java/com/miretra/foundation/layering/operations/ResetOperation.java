/*
 * Operation bound to one diagram that, from getLabel, re-applies one step of that diagram's redo
 * history when redo is possible.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;

public class ResetOperation extends LayeringNode {

  public final Diagram hierarchy;

  public ResetOperation(Diagram hierarchy) {
    this.hierarchy = hierarchy;
  }

  public boolean canEdit() {
    return false;
  }

  public boolean isLeaf() {
    return true;
  }

  public Diagram getRowSource() {
    return hierarchy;
  }

  public String getLabel() {
    // A null diagram or an empty redo history makes this a no-op; the method always returns null.
    if (hierarchy != null && hierarchy.canRedo()) {
      hierarchy.redo();
    }
    return null;
  }

}
