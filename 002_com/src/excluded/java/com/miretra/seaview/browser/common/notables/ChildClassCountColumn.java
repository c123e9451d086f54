/*
 * Table column that shows the child count of each notable entity row as an integer. Group rows are
 * handed to the inherited group extraction, and there is no per-node value.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.entity.NotableEntity;
import com.miretra.seaview.browser.common.columns.NumericColumn;
import com.miretra.widgets.table.RowGroup;

import java.text.NumberFormat;

class ChildClassCountColumn extends NumericColumn {

  final HighestEntitySeeker seeker;

  public ChildClassCountColumn(HighestEntitySeeker seeker) {
    this.seeker = seeker;

    setColumnClass(Integer.class);
    setPreferredWidth(100);
    setMaxWidth(200);

    setTitle("# Child classes");
    setToolTip("How many items extend me?");

    setRenderer(new com.miretra.widgets.table.NumberCellRenderer(NumberFormat.getInstance(), 2));
  }

  @Override
  public Object getValue(Object object) {
    if (object instanceof RowGroup) return extractGroupValue((RowGroup) object);
    // Rows that are not groups must be NotableEntity instances, because any other type fails the
    // cast; the value is the entity's childCount field.
    return ((NotableEntity) object).childCount;
  }

  @Override
  public Object extractNodeValue(HiNode contactNode) {
    // Returns null on purpose: this column's values come only from the entity row in getValue.
    return null;
  }

}
