/*
 * Holds a colour that may be null, edited with a ColorCellEditor.
 */
package com.miretra.widgets.property;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import com.miretra.widgets.table.ColorCellEditor;

public class ColorProperty extends Property {

	
	private Color color = null;
	
	
	
	public ColorProperty(String name) {
		super(name);
	}

	
	
	/**
	 * Returned as a Color, which the value renderer paints as the cell background.
	 */
	public Object getValue() {
		return this.color;
	}

	
	
	public boolean setValue(Object value, boolean validate) {
		
		// Non-Color values other than null are ignored, yet true is still returned.
		if(value instanceof Color)
			this.color = (Color)value;
			
		else if(value==null)
			this.color = null;
		
		return true;
	}

	
	
	public boolean isValid() {
		return true;
	}
	
	
	
	public TableCellEditor getCellEditor(JTable table) {
		return new ColorCellEditor(table);
	}

}
