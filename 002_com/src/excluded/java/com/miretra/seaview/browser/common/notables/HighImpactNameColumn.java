/*
 * Name column for high-impact entities, drawn with a NodeRenderer bound to the seeker's
 * controller. Each entity row is unwrapped to its node, so node rendering and node sorting apply
 * to it.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.hinode.entity.NotableEntity;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.columns.NodeColumn;
import com.miretra.widgets.table.RowGroup;

class HighImpactNameColumn extends NodeColumn {

  final HighestEntitySeeker seeker;

  public HighImpactNameColumn(HighestEntitySeeker seeker) {
    // The renderer needs seeker.controller and must be built in the super call, so it exists
    // before this.seeker is assigned.
    super(new NodeRenderer(seeker.controller, true, false));
    this.seeker = seeker;

    super.setSortKey(NodeSortKey.sortKeyWith(true, false));
    setTitle("Name");
    setToolTip("High impact classes");
  }

  @Override
  public Object getValue(Object object) {
    if (object instanceof RowGroup) return extractGroupValue((RowGroup) object);
    // Passes the entity's node to the inherited node extraction instead of the entity itself.
    return extractNodeValue( ((NotableEntity) object).node);
  }
}
