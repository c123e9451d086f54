/*
 * Table column titled Files that shows each row object unchanged, as a 250-pixel String column.
 */
package com.miretra.assemblies.seaview.java;

class FilesColumn extends com.miretra.widgets.table.TableColumnSpec {
  
  public FilesColumn() {
    super.setName("Files");
    super.setType(String.class);
    super.setWidth(250);
  }  
    
  @Override
  public Object getValue(Object value) {
    return value;
  }  
}
