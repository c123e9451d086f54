/*
 * Operation bound to one diagram that, from getLabel, steps that diagram back one undo when undo
 * is possible.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;

public class FlushOperation extends LayeringNode {

  public final Diagram hierarchy;

  public FlushOperation(Diagram hierarchy) {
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
    // A null diagram or an empty undo history makes this a no-op; the method always returns null.
    if (hierarchy != null && hierarchy.canUndo()) {
      hierarchy.undo();
    }
    return null;
  }

}
