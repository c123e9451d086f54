/*
 * Supplies a column giving, for each tangle row, the depth of its scope node.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.results.Tangle;
import com.miretra.seaview.browser.common.grid.Column;
import com.miretra.widgets.table.TextRow;

/**
 * Column showing the depth of the scope node of each tangle.
 */
class TangleNameColumn extends Column {
  TangleNameColumn(CollaborationTanglesSeeker seeker) {
    this.seeker = seeker;
  }
  
  public Object getValue(Object row_0) {
    if (row_0 instanceof TextRow)
      return super.getTextValue((TextRow) row_0);
    Tangle _container = (Tangle) row_0;
    // The scope is the common ancestor that findTangles computed over all of the tangle's items.
    return _container.scope.getDepth();
  }

  final CollaborationTanglesSeeker seeker;

}
