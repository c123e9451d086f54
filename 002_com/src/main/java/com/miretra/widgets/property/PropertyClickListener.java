/*
 * Toggles a BooleanProperty when its value cell is double-clicked with the left button, because
 * the table never makes those cells editable.
 */
package com.miretra.widgets.property;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class PropertyClickListener extends MouseAdapter {
	
	final PropertyTable table;
	
	
	
	PropertyClickListener(PropertyTable table) {
		this.table = table;
	}

	
	
	public void mouseClicked(MouseEvent e) {	
		
		if(
				table.propertyEditingEnabled
				&& table.model!=null
				&& e.getClickCount()==2
				&& SwingUtilities.isLeftMouseButton(e)
			) {
			
			final Point point = e.getPoint();
			final int columnIndex = table.getColumnModel().getColumnIndexAtX(point.x);
			// Holds the model column index; model column 1 is the value column.
			final int viewColumnIndex = table.getColumnModel().getColumn(columnIndex).getModelIndex();
			
			if(viewColumnIndex==1) {
				final int rowIndex = table.rowAtPoint(point);
				final Property property = table.model.getProperty(rowIndex);
				
				// Only a committed property toggles. The change goes through the model's
				// setValueAt, so the cell repaints and listeners are told.
				if(property.isModified() && property instanceof BooleanProperty) {

					final BooleanProperty bp = (BooleanProperty)property;
					table.model.setValueAt(bp.getOpposite(), rowIndex, viewColumnIndex);						
				}
			}
			
		}
	}
	
}
