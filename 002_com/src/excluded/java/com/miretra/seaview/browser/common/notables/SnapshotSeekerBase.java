package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.Scope;
import com.miretra.widgets.table.TextRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A base class for seekers that need a baseline snapshot.
 * 
 */
public abstract class SnapshotSeekerBase extends NotablesSeekerBase {

  /**
   * The seeker implementation is required to provide this method. Its purpose is to scan
   * the given scope and return the rows for all the positive hits it could find.
   */
  protected abstract List collect(Scope panelScope);

  private static final List snapshotRequiredList;

  static {
    List list = new ArrayList(1);
    list.add(new TextRow("(Select project/what's new and specify a snapshot to compare against)"));
    snapshotRequiredList = Collections.unmodifiableList(list);
  }

  /**
   * Without a baseline the subclass's collect is never called.
   */
  protected final List seek(Scope panelScope) {
    // can't compute if baseline not available
    return controller.getBaseline() == null ? snapshotRequiredList : collect(panelScope);
  }

}
