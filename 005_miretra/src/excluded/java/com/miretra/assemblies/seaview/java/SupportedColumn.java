/*
 * Narrow Boolean column titled Supported: a PackagingEntry shows isKnown(), and any other row
 * value is returned unchanged.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.maven.pom.PackagingEntry;

class SupportedColumn extends com.miretra.widgets.table.TableColumnSpec {
  
  public SupportedColumn() {
    super.setName("Supported");
    super.setType(Boolean.class);
    super.setWidth(40);
  }  
    
  @Override
  public Object getValue(Object value) {
    if (value instanceof PackagingEntry) {
      return ((PackagingEntry)value).isKnown();
    }
    return value;
  }  
}
