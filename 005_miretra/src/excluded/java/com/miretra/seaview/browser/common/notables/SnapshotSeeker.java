/*
 * Base for seekers that compare against a snapshot. findMatches is final: it calls the subclass's
 * collectChanges only when the model has a compared snapshot, and otherwise returns one hint row.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.ItemTree;
import com.miretra.widgets.table.MessageRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SnapshotSeeker extends BaseSeeker {

  private static final List placeholder;

  static {
    List dummyRow = new ArrayList(1);
    dummyRow.add(new MessageRow("(Select model/what\u2019s new and "
          + "specify a snapshot to compare against)"));
    // Every instance returns this same unmodifiable list, so any caller that appends to it gets
    // UnsupportedOperationException.
    placeholder = Collections.unmodifiableList(dummyRow);
  }

  @Override
  protected final List findMatches(ItemTree itemTree) {

    //Without a snapshot to compare against only a hint row is shown
    List matches;
    if(model.getComparedSnapshot() == null) {
      matches = placeholder;
    } else {
      matches = collectChanges(itemTree);
    }

    return matches;
  }

  protected abstract List collectChanges(ItemTree itemTree);
}
