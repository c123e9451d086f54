/*
 * A two-column table model over an ordered list of properties, one property per row. setValueAt
 * applies a value only when it differs from the current one. It then fires a cell update and
 * passes the old value to each listener, in the order the listeners were added.
 */
package com.miretra.widgets.table;

import com.miretra.util.Equality;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel extends AbstractTableModel {
	private final List properties = new ArrayList();
	private final List listeners = new ArrayList();
	
	public void addProperty(Property p) {
		properties.add(p);
	}
	
	public void removeProperty(Property p) {
		properties.remove(p);
	}
	
	public int getPropertyCount() {
		return properties.size();
	}
	
	public Property getProperty(int row){
		return (Property) properties.get(row);	
	}
	
	public int getColumnCount() {
		return 2;
	}
	
	public Class getColumnClass(int columnIndex) {
		return columnIndex == 0? String.class : Object.class;
	}
	
	public String getColumnName(int columnIndex) {
		return columnIndex == 0? "Property name" : "Property value";
	}
	
	public int getRowCount() {
		return properties.size();
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		Property p = getProperty(rowIndex);
		// The name column reads the field directly. An unset property shows null in the value
		// column.
		if(columnIndex == 0) return p.name; 
		if(!p.isValueSet())
			return null;
		else
			return p.getValue();
	}
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Property p = getProperty(rowIndex);
		Object old = p.getValue();
 		// Equality.equal decides whether the value changed; an equal value fires no event and
 		// calls no listener.
 		if(!Equality.equal(aValue, old)) {
			p.setValue(aValue);
			fireTableCellUpdated(rowIndex, columnIndex);
			for(int i = 0; i<listeners.size(); i++) {
				PropertyListener l = (PropertyListener) listeners.get(i);
				l.valueChanged(p, old);
			}
  	}
	}
	
	public void addListener(PropertyListener l) {
		listeners.add(l);
	}
	
	public void removeListener(PropertyListener l) {
		listeners.remove(l);
	}
	
}
