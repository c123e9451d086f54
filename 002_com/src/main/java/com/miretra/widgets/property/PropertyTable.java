package com.miretra.widgets.property;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Table over a PropertyTableModel; row lookups return null until such a model is set.
 */
public class PropertyTable extends JTable {

	
	PropertyTableModel model;
	
	/**
	 * A flag to indicate whether property rows should be made editable.
	 */
	boolean propertyEditingEnabled = true;
	
	
	
	public PropertyTable() {
		
		// slightly increase row height
		setRowHeight(getRowHeight() + 5);
		
		// no multi-selection is allowed
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// set renderers
		setDefaultRenderer(String.class, new PropertyNameRenderer());
		// Object.class covers column 1 since the model declares it so.
		setDefaultRenderer(Object.class, new PropertyValueRenderer());
		
		addMouseListener(new PropertyClickListener(this));
	}

	
	
	public PropertyTableModel getPropertyModel() {
		return this.model;
	}
	
	
	
	public Property getProperty(int rowNumber) {
		return model==null ? null : model.getProperty(rowNumber);
	}
	
	
	
	public boolean isPropertyEditingEnabled() {
		return this.propertyEditingEnabled;	
	}
	
	
	
	public void setPropertyEditingEnabled(boolean propertyEditingEnabled) {
	
		if(this.propertyEditingEnabled!=propertyEditingEnabled) {
			this.propertyEditingEnabled = propertyEditingEnabled;
			repaint();
		}
	}
	
	
	
	// keeps a typed reference when the model is a PropertyTableModel
	public void setModel(TableModel dataModel) {
		if(dataModel instanceof PropertyTableModel)
			this.model = (PropertyTableModel)dataModel;
		
		super.setModel(dataModel);
	}

	
	
	public boolean isCellEditable(int row, int column) {
		
		boolean cellEditable = false;

		// Only the value column is editable, and only for committed, editable properties.
		if(this.propertyEditingEnabled && (column==1)) {
			
			Property property = getProperty(row);
			
			// boolean properties are toggled by double-click instead (see PropertyClickListener)
			if(property instanceof BooleanProperty)
				cellEditable = false;

			// must be a property and eligible
			else if(property != null && property.isModified() && property.isEditable())
				cellEditable = true;
			
		}
		
		return cellEditable;
	}

	
	
	public TableCellEditor getCellEditor(int row, int column) {		
		
		final Property property = getProperty(row); 
		
		// Null falls back to JTable's default editor lookup.
		return property!=null && property.isEditable() ? property.getCellEditor(this) : null; 
	}
		
	
	
	// for tooltips	
	public String getToolTipText(MouseEvent e) {
		return getPropertyTooltip(rowAtPoint(e.getPoint()), columnAtPoint(e.getPoint()));		
	}

	
	
	public String getPropertyTooltip(int row, int column) {
		
		Property property = getProperty(row);
		
		if(property==null)
			return null;
			
		if(column==0)
			return property.getTooltip();
		
		// show the value as tooltip only if it is longer than 20 characters
		String value = property.getDisplayText();
		return value!=null && value.length()>20 ? value : null;
	}
	
}
