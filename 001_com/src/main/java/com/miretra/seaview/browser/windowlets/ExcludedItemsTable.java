/*
 * A table of rule entries with two columns, the entry's input text and its enabled flag, backed by
 * one model built in the constructor; setItems replaces that model's rows.
 */
package com.miretra.seaview.browser.windowlets;

import java.util.List;

import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

public class ExcludedItemsTable extends DataTable {
  
  public ExcludedItemsTable(boolean sorted) {
    super(sorted);
    
    model = new DataTableModel(sorted);
    model.addColumn(new ExcludedItemColumn(this, "Excluded item"));
    model.addColumn(new ActiveColumn(this, "Active"));
    
    setModel( model );
  }
  
  public void setItems(List<RuleEntry> entries) {
    model.setRows(entries);
    
  }
  
  
  /**
   * @param row
   * @return the rule entry at the row param location
   * in the table.
   */
  public RuleEntry getItem(int row) {
    RuleEntry rt = null;
    
    // The base class's row object is checked first; when it is null the result is null and the
    // model row is not cast.
    if( super.getRowObject(row) != null ) {
      rt = (RuleEntry)model.getRow(row);
    }
    
    return rt;
  }
  
  
  
  public Object getRowObject(int row) {
    return getItem(row);
  }
  
  private DataTableModel model; //the table model
}
