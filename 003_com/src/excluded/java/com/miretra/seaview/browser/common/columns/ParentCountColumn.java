/*
 * Defines a "#Parents" integer column that shows a GraphletWrapper's distinct count, turns
 * NoneOption rows into null and passes any other object through unchanged.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.cluster.GraphletWrapper;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.NoneOption;
import com.miretra.widgets.table2.NumberCellRenderer;

import java.text.NumberFormat;

public class ParentCountColumn extends ColumnSpec {

  public ParentCountColumn() {
    setName("#Parents");
    setColumnClass(Number.class);
    setWidth(100);
    // Starts at 100 pixels and can be widened to at most 150.
    setMaxWidth(150);
    setRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance()));

    getSorter().setAscending(false);
  }

  @Override
  public Object getValue(Object o) {
    if (o != null && o instanceof GraphletWrapper) {
      return new Integer(((GraphletWrapper) o).getDistinctCount());
    } else {
      return o instanceof NoneOption ? null : o;
    }
  }
}
