/*
 * Defines a Boolean table column that shows, for each row object, whether its rule entry is
 * enabled.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.table.ColumnSpec;

class ActiveColumn extends ColumnSpec {
  
  public ActiveColumn(ExcludedItemsTable table, String title) {
    this.table = table;
    setTitle(title);
    setPreferredWidth(30);
    setColumnClass(Boolean.class);
  }
  
  
  /**
   * Returns whether the RuleEntry is enabled
   */
  public Object getValue(Object o) {
    // Rows that are not RuleEntry instances, including null, yield null rather than a Boolean.
    Object rt = null;
    
    if( o != null && o instanceof RuleEntry ) {
      RuleEntry entry = (RuleEntry)o;
      rt = entry.isEnabled();
    }

    return rt;
  }
  
  final ExcludedItemsTable table;
}
