/*
 * Renders the name column. Headers get bold type at a small inset, and other rows get the table
 * font at a wider inset, so they read as indented beneath.
 */
package com.miretra.widgets.property;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyNameRenderer extends DefaultTableCellRenderer {

	
	
	private Font boldFont;

	private Border headerBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);
	private Border indentBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);
	
	
	
	public Component getTableCellRendererComponent(
				JTable table, 
				Object value, 
				boolean isSelected, 
				boolean hasFocus, 
				int row, 
				int column
			) {
		
		super.getTableCellRendererComponent(
			table, 
			value, 
			isSelected, 
			hasFocus, 
			row, 
			column
		);
		
		/**
		 * 	Headers are bold type, indents are plain
		 */
		Property p = null; 
		// If the lookup fails, p stays null and the cell renders as a plain row.
		try { 
			p = ((PropertyTable)table).getProperty(row); 
		} catch (Exception e) { 
			// do nothing... 
		}
		
		// Border and font are set on every call because Swing reuses this one component for every
		// cell.
		if(p instanceof HeaderProperty) {
			setBorder(headerBorder);
			setFont(getBoldFont(table));
		}
		else {
			setBorder(indentBorder);
			setFont(table.getFont());
		}
		
		return this;
	}
	

	
	protected Font getBoldFont(JTable table) {
		// Derived once from the table font at the first header and reused after that.
		if(null==boldFont)
			boldFont = table.getFont().deriveFont(Font.BOLD);
		return boldFont;
	}
	
}
