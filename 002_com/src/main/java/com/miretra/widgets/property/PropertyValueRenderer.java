package com.miretra.widgets.property;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyValueRenderer extends DefaultTableCellRenderer {

	/**
	 * Dark red for invalid values.
	 */
	private Color requiredColor = new Color(178, 0, 0);
	private Color readOnlyColor = Color.GRAY;
	
	
	
	public Component getTableCellRendererComponent(
				JTable table, 
				Object value, 
				boolean isSelected, 
				boolean hasFocus, 
				int row, 
				int column) {
		
		// values are always rendered as unselected
		isSelected = false;
		
		PropertyTable propertyTable = null;
		Object newValue = null;
		
		Property property = null;

		try {

			propertyTable = (PropertyTable)table;
			property = propertyTable.getPropertyModel().getProperty(row);
		}
		catch(Exception e) {
			// do nothing
		}
		
		// a committed but empty value shows the required text unless isRequired() is set
		if(property != null && property.isModified() && property.getValue() == null && !property.isRequired())
			value = property.getRequiredText();
		
		/**
		 * open the cell up to colour render
		 * if colour property, simply render the cell background
		 */ 
		if(property instanceof ColorProperty) {
			ColorProperty colorProperty = (ColorProperty)property;
			
			// Opaque is needed for the background colour to show; a null colour falls back to the
			// table's.
			setOpaque(true);
			setBackground((Color)colorProperty.getValue());
			setText(null);
		}
		else {
			
			// Reset because this renderer instance is reused for every cell.
			setOpaque(false);
			setBackground(Color.WHITE);
			
			// get instance of renderer component
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        
	        // show property foreground differently if invalid or read-only
	        if(!isSelected) {
				if(property != null && !property.isValid())
					setForeground(requiredColor);
				else if((propertyTable != null && !propertyTable.isPropertyEditingEnabled()) || (property != null && !property.isEditable()))
					setForeground(readOnlyColor);
				else
					setForeground(table.getForeground());
	        }
		}
		
		return this;
    }
	
}
