/*
 * Renders value cells. A color property is drawn as a filled swatch with no text. Any other
 * property is drawn as text: dark red when invalid, gray when it cannot be edited, and the table's
 * normal foreground otherwise.
 */
package com.miretra.widgets.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyCellRenderer extends DefaultTableCellRenderer {
  private Color errorColor;
  private Color disabledColor;
  
  public PropertyCellRenderer() {
    super();
    errorColor = new Color(178, 0, 0);
    disabledColor = Color.GRAY;    
  }
  
  public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
    // Selection is forced off, so value cells never show the selection highlight and the
    // foreground choice below always runs.
    isSelected = false;
    
    PropertyTable pt = null;
    Object val = null;
    Property p = null;
    
    try {
      pt = (PropertyTable)table;            
      p = pt.getPropertyModel().getProperty(row);
    }
    catch(Exception e){}    
    
    // A set, non-editable property whose value is null shows its required text instead of an empty
    // cell.
    if(p!=null && p.isValueSet() && p.getValue()==null && !p.isEditable())
      obj = p.getRequiredText();
    
    if(p instanceof ColorProperty) {
      ColorProperty cp = (ColorProperty)p;
      // The renderer must be opaque or the swatch's background color is never painted.
      setOpaque(true);
      setBackground((Color)cp.getValue());
      setText(null);
    }    
    else {
      setOpaque(false);
      setBackground(Color.WHITE);
      super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column); 
      
      if(!isSelected) {
        if(p!=null && !p.isValid()) setForeground(errorColor);
        else if(pt!=null && !pt.isEditable() || !p.isEditable()) setForeground(disabledColor);
        else setForeground(table.getForeground());        
      }
    }
    return this;
  }
  
  
  

}
