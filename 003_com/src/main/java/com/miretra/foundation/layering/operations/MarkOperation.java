/*
 * Expand-collapse operation whose getLabel expands each tracked cell that describe reports with
 * the EXPAND status; the constructors hand their cells to ExpandCollapseOp.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;
import java.util.Iterator;

public class MarkOperation extends ExpandCollapseOp {
  /**
   * Convenience method
   */
  public MarkOperation(Collection nodes) {
    super(nodes);
  }

  /**
   * Convenience method
   */
  public MarkOperation(Object[] nodes) {
    super(nodes);
  }

  /**
   * Convenience
   */
  public MarkOperation(LayeringCell n) {
    // A single cell is wrapped in a one-element array.
    super(new LayeringCell[] { n });
  }

  /**
   * Expands every cell whose status is the expand status
   */
  public String getLabel() {
    if (cellMap == null)
      return null;

    Iterator i = cellMap.values().iterator();
    while (i.hasNext()) {
      LayeringCell n = (LayeringCell) i.next();
      String statusDescription = describe(n, null);
      // describe must return non-null here, since equals is called on its result.
      if (statusDescription.equals(EXPAND))
        n.setExpanded(true);
    }
    return null;
  }

}
