/*
 * Table column that shows a notable entity's stored value as an integer with the default-locale
 * NumberFormat. Group rows are delegated to the inherited group extraction.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.entity.NotableEntity;
import com.miretra.seaview.browser.common.columns.NumericColumn;
import com.miretra.widgets.table.RowGroup;

import java.text.NumberFormat;

class DerivationDepthColumn extends NumericColumn {

  final HighestEntitySeeker seeker;

  public DerivationDepthColumn(HighestEntitySeeker seeker) {
    this.seeker = seeker;

    setColumnClass(Integer.class);
    setPreferredWidth(100);
    setMaxWidth(200);
    setRenderer(new com.miretra.widgets.table.NumberCellRenderer(NumberFormat.getInstance(), 2));
    // Turns off this column's options before the title and tooltip are set.
    getOptions().setEnabled(false);

    setTitle("Derivation Depth");
    setToolTip("How deep am I in the class hierarchy?");
  }

  @Override
  public Object getValue(Object object) {
    if (object instanceof RowGroup) return extractGroupValue((RowGroup) object);
    // Reads the entity's value field, not childCount, so the figure shown is whatever the
    // producing seeker stored in that field.
    return ((NotableEntity) object).value;
  }

  @Override
  public Object extractNodeValue(HiNode contactNode) {
    return null;
  }

}
