/*
 * Lists properties in the order added, as two columns: name and value. Edits go through each
 * property's setValue before registered listeners are told. A value is shown only after the
 * property has been committed.
 */
package com.miretra.widgets.property;

import com.miretra.util.Equality;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PropertyTableModel extends AbstractTableModel {
	
	private final List properties = new ArrayList();
	private final List listeners = new ArrayList();
	
	public PropertyTableModel() {
		// do nothing
	}
	
	
	
	public void addProperty(Property property) {
		this.properties.add(property);
	}
	
	
	
	public Property getProperty(int index) {
		return (Property)this.properties.get(index);
	}
	
	
	
	public int getColumnCount() {
		return 2;
	}
	
	
	
	public Class getColumnClass(int columnIndex) {
		return columnIndex==0 ? String.class : Object.class;
	}
	

	
	public String getColumnName(int columnIndex) {
		return columnIndex==0 ? "Property name" : "Property value"; 
	}
	
	
	
	public int getRowCount() {
		return this.properties.size();
	}

	
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		final Property property = getProperty(rowIndex); 
		
		/*
		 * property name 
		 */
		if(columnIndex==0)
			return property.name;
			

		/*
		 * property value (or null if nothing has been committed)
		 */
		return !property.isModified() ? null : property.getValue();
	}

	
	
	/**
	 * Records a change to the value of a property.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
		final Property property = getProperty(rowIndex); 
		// Captured before the change so listeners receive the previous value.
		final Object oldValue = property.getValue(); 
		
		/*
		 * nothing to do if the value is unchanged
		 */
		if(Equality.equal(aValue, oldValue))
			return;
		
		// This setValue validates. A false result, such as a BooleanProperty given its current
		// flag, ends the call with no update event and no listener calls.
		if(!property.setValue(aValue)) return;
		
		// The cell is repainted first, then listeners are called in the order they were added.
		fireTableCellUpdated(rowIndex, columnIndex);
		
		/*
		 * notify listeners
		 */
		for(int i=0; i<this.listeners.size(); i++)
			((PropertyListener)this.listeners.get(i)).propertyChanged(property, oldValue);
	}
	
	
	

	/**
	 * Duplicates are kept, so adding a listener twice calls it twice.
	 */
	public void addListener(PropertyListener l) {
		listeners.add(l);
	}

	

}
