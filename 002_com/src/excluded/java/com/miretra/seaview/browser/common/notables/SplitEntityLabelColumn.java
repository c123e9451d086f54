/*
 * Label column for split-seeker results that shows each entity node's weight. Group rows go to the
 * inherited group extraction.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.entity.NotableEntity;
import com.miretra.seaview.browser.common.columns.LabelColumn;
import com.miretra.widgets.table.RowGroup;

class SplitEntityLabelColumn extends LabelColumn {

  final EntitySplitSeeker seeker;

  SplitEntityLabelColumn(EntitySplitSeeker seeker) {
    this.seeker = seeker;
  }

  @Override
  public Object getValue(Object obj) {
    // Non-group rows must be NotableEntity, and their node is read twice: once for the attachment
    // check and once for the weight.
    if (obj instanceof RowGroup) return extractGroupValue((RowGroup) obj);
    // the weight is only shown once the node is fully attached
    return ((NotableEntity) obj).node.isFullyAttached() ?
        ((NotableEntity) obj).node.getWeight() : "...";
  }

}
