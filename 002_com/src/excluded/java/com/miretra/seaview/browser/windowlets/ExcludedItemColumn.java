package com.miretra.seaview.browser.windowlets;

import com.miretra.util.pattern.Mapping;
import com.miretra.widgets.table.ColumnSpec;

/**
 * Single column that shows a Mapping's input; any other row object shows null.
 */
class ExcludedItemColumn extends ColumnSpec {

  final ExcludedItemsTable owner;

  public ExcludedItemColumn(ExcludedItemsTable owner, String title) {
    this.owner = owner;
    setTitle(title);
    setPreferredWidth(300);
    setValueClass(String.class);

  }

  @Override
  public Object extractValue(Object arg0) {
    Object value = null;
    if (arg0 != null && arg0 instanceof Mapping)
      value = ((Mapping)arg0).getInput();
    return value;
  }

}
