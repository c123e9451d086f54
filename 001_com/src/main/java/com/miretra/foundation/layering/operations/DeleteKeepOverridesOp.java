/*
 * Deletes the selected cells as LayeringOp does but leaves overrides that were selected directly
 * untouched.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Override;

import java.util.Collection;

public class DeleteKeepOverridesOp extends LayeringOp {

  public DeleteKeepOverridesOp(Collection items) {
    super(items);
  }

  @java.lang.Override
  protected void deleteOverride(Override item) {
  }

}
