/*
 * A two-column JTable of property rows: column 0 holds the name and column 1 the value. Each row's
 * Property decides whether its value cell can be edited and supplies the editor. Boolean rows have
 * no editor and are toggled by a double-click handler instead. The table-wide editable flag gates
 * both paths.
 */
package com.miretra.widgets.table;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class PropertyTable extends JTable {
  private PropertyTableModel model;
  private boolean editable = true;

  public PropertyTable() {
    super();
    // Rows are made 5 pixels taller than the default height.
    setRowHeight(getRowHeight()+5);
    getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Column 0 reports String.class, so names use the heading renderer and values use the property
    // renderer.
    setDefaultRenderer(String.class, new HeadingCellRenderer());
    setDefaultRenderer(Object.class, new PropertyCellRenderer());
    addMouseListener(new PropertyClickHandler());
  }
  
  public PropertyTableModel getPropertyModel() {
    return model;
  }
  
  public Property getProperty(int row) {
    return model==null? null : model.getProperty(row);
  }
  
  public boolean isEditable() {
    return editable;
  }
  
  public void setEditable(boolean b) {
    if(editable!=b) {
      editable = b;
      repaint();
    }    
  }
  
  public void setModel(TableModel m) {
    // The typed reference is updated only for a PropertyTableModel. Any other model leaves the
    // earlier reference in place.
    if(m instanceof PropertyTableModel) model = (PropertyTableModel)m;    
    super.setModel(m);
  }
  
  public boolean isCellEditable(int row, int column) {
    boolean editable = false;
    // Only the value column can be edited, and only for a property whose value is set and that
    // reports itself editable.
    if(this.editable && column==1) {
      Property p = getProperty(row);
      if(p instanceof BooleanProperty) editable = false; //booleanimplements its own click handler
      else if(p!=null && p.isValueSet() && p.isEditable()) editable = true;
    }
    return editable;
  }
  
  //returns the cell editor component defined by the property object
  public TableCellEditor getCellEditor(int row, int column) {
    Property p = getProperty(row);    
    return p!=null && p.isEditable()? p.getEditor(this) : null;      
  }
  
  public String getToolTipText(MouseEvent e) {
    return getToolTip(rowAtPoint(e.getPoint()), columnAtPoint(e.getPoint()));
  }
  
  public String getToolTip(int row, int col){ 
    Property p = getProperty(row);
    if(p==null) return null;
    if(col==0) return p.getName();
    
    String val = p.getStringValue();
    // Values longer than 20 characters get a tooltip with the full text, since the cell may be too
    // narrow to show it all.
    if(val!=null && val.length()>20) return val;
    return null;
  }
  
  private class PropertyClickHandler extends MouseAdapter {
    
    public void mouseClicked(MouseEvent e) {
      if(editable) {
        if(model!=null && e.getClickCount()==2 && SwingUtilities.isLeftMouseButton(e)) {
          Point p = e.getPoint();
          // The view column under the click is converted to its model index, so the value column
          // is still found after the user reorders columns.
          int col = columnModel.getColumnIndexAtX(p.x);
          col = columnModel.getColumn(col).getModelIndex();
          if(col==1) { //value column
            int row = rowAtPoint(p);
            Property prop = model.getProperty(row);
            
            if(prop.isValueSet() && prop instanceof BooleanProperty) {
              BooleanProperty bp = (BooleanProperty)prop;
              // The toggle goes through the model so that listeners are told about the new value.
              model.setValueAt(bp.toggle(), row, col);
            }
          }       
        }
      }
    }
  }
}
