/*
 * Supplies the name column of the split seekers, rendering the item that each NotableEntry row
 * refers to.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.hinode.results.NotableEntry;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.grid.NodeColumn;
import com.miretra.widgets.table.TextRow;

class SplitNameColumn extends NodeColumn {
  final EntitySplitSeeker seeker;

  public SplitNameColumn(EntitySplitSeeker seeker) {
    super(new NodeRenderer(seeker.controller, true,
        false));
    this.seeker = seeker;
    super.setSortKey(NodeSortKey.sortKeyWith(true, false));
    super.setTitle("Name");
    setToolTip("Item containing disconnected groups");
  }

  public Object getValue(Object row_0) {
    // Text rows are placeholders without an entry; every other row must be a NotableEntry, or the
    // cast throws.
    if (row_0 instanceof TextRow)
      return super.getTextValue((TextRow) row_0);

    NotableEntry _system = (NotableEntry) row_0;
    return super.getNodeValue(_system.node);
  }

}
