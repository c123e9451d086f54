/*
 * Collects matches only when a comparison is loaded. findNotables returns a shared one-row
 * unmodifiable message when the controller has no comparison model, and otherwise delegates to
 * collectMatches.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.widgets.table2.NoneOption;

import java.util.Collections;

public abstract class ComparisonSeeker extends com.miretra.seaview.browser.common.notables.AbstractSeeker {

  private final static java.util.List comparisonOnlyMessage;

  static {
    java.util.List temp = new java.util.ArrayList(1);
    temp.add(new NoneOption(" (only available for comparisons)"));
    comparisonOnlyMessage = Collections.unmodifiableList(temp);
  }


  @Override
  protected final java.util.List findNotables(HierarchyModel root) {
    return controller.getComparisonModel() == null ? comparisonOnlyMessage : collectMatches(root);
  }


  protected abstract java.util.List collectMatches(HierarchyModel root);

}
