/*
 * Holds a Color for a row. Each call to getEditor builds a new ColorCellEditor bound to the
 * calling table.
 */
package com.miretra.widgets.table;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.miretra.widgets.table2.ColorCellEditor;

public class ColorProperty extends Property {
  private Color color = null;
  
  public ColorProperty(String label) {
    super(label);    
  }
  
  public Object getValue() {
    return color;
  }
  
  protected void applyValue(Object obj) {
    // Input that is neither a Color nor null leaves the current color unchanged.
    if(obj instanceof Color) color = (Color)obj;
    else if(obj==null) color = null; 
  }
  
  public boolean isValid() { return true; }
  
  public TableCellEditor getEditor(JTable table) {
    return new ColorCellEditor(table);
  }
  
}
