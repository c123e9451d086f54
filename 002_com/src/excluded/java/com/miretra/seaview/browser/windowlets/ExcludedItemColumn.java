package com.miretra.seaview.browser.windowlets;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.table.ColumnSpec;

/**
 * Single column that shows a RuleEntry's input; any other row object shows null.
 */
class ExcludedItemColumn extends ColumnSpec {

  final ExcludedItemsTable owner;

  public ExcludedItemColumn(ExcludedItemsTable owner, String title) {
    this.owner = owner;
    setTitle(title);
    setPreferredWidth(300);
    setColumnClass(String.class);

  }

  @Override
  public Object getValue(Object arg0) {
    Object value = null;
    if (arg0 != null && arg0 instanceof RuleEntry)
      value = ((RuleEntry)arg0).getInput();
    return value;
  }

}
