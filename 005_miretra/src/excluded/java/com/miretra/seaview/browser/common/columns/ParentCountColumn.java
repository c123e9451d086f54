/*
 * Integer column that shows a browser node's parent count; special rows are blank and any other
 * object is passed through as the cell value.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.seaview.browser.nodes.BrowserNode;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NumberRenderer;
import com.miretra.widgets.table.SpecialValue;

import java.text.NumberFormat;

public class ParentCountColumn extends ColumnSpec {

  public ParentCountColumn() {
    setHeader("#Parents");
    setValueClass(Number.class);
    setPreferredWidth(100);
    setMaxWidth(150);

    setRenderer(new NumberRenderer(NumberFormat.getIntegerInstance()));

    getSorting().setDescending(false);
  }

  public Object valueOf(Object obj) {

    // A null row is not a browser node, so it falls to the last branch and returns null.
    if (obj != null && obj instanceof BrowserNode)
      return new Integer(((BrowserNode) obj).getParentCount());
    else
      return ((obj instanceof SpecialValue) ? null : obj);
  }

}
