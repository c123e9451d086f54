package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.hinode.results.Tangle;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.grid.NodeColumn;
import com.miretra.widgets.table.TextRow;

/**
 * For each entry in the notables table column simply returns the smallest node that
 * contains all items of the tangle.
 */
class TangleScopeColumn extends NodeColumn {

  final CollaborationTanglesSeeker seeker;

  public TangleScopeColumn(CollaborationTanglesSeeker seeker) {
    super(new NodeRenderer(seeker.controller,
        true, false));
    this.seeker = seeker;
    super.setSortKey(NodeSortKey.sortKeyWith(true, false));
    super.setTitle("Tangle scope");
    setToolTip("Smallest item that fully contains the tangle");
  }

  /**
   * Placeholder rows show their text rather than a node.
   */
  public Object getValue(Object row_0) {
    if (row_0 instanceof TextRow)
      return super.getTextValue((TextRow) row_0);

    Tangle _container = (Tangle) row_0;
    return super.getNodeValue(_container.scope);
  }
}
