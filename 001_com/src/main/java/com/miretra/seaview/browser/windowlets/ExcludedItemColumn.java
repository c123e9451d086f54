package com.miretra.seaview.browser.windowlets;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.table.ColumnSpec;

/**
 * This is the excluded item column for the excluded items table
 * 
 *
 */
class ExcludedItemColumn extends ColumnSpec {
  public ExcludedItemColumn(ExcludedItemsTable table, String title) {
    this.table = table;
    setTitle(title);
    setPreferredWidth(300);
    setColumnClass(String.class);
  }
  
  
  /**
   * Returns the input of a RuleEntry
   */
  public Object getValue(Object o) {
    // Null for a null or non-RuleEntry row; otherwise the entry's input, for a column declared as
    // String.
    Object rt = null;
    
    if( o != null && o instanceof RuleEntry ) {
      RuleEntry entry = (RuleEntry)o;
      rt = entry.getInput();
    }

    return rt;
  }
  
  final ExcludedItemsTable table;
}
