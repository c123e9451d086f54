/*
 * Records the table row and model column under a mouse event, so handlers can read that cell and
 * select its row.
 */
package com.miretra.widgets.popup;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class TableHitTest {
	
	final JTable table;
	final int row;
	final int column;
	
	
	
	public TableHitTest(MouseEvent e) {
		
		this.table = (JTable)e.getComponent();

		this.row = table.rowAtPoint(e.getPoint());
		
		int cm = table.getColumnModel().getColumnIndexAtX(e.getX());
		// The column is kept as a model index. The row stays a view index for selection and is
		// converted only when reading the model.
		column = table.getColumnModel().getColumn(cm).getModelIndex();
	}
	
	
	
	public Object getValue() {
		return table.getModel().getValueAt(table.convertRowIndexToModel(row), column);
	}
	
	
	
	public void selectRow() {
		try {
			// Leaves the selection alone when the row is already in it, so a multi-row selection
			// survives the popup. Exceptions are ignored.
			if(!table.getSelectionModel().isSelectedIndex(row))
				table.getSelectionModel().setSelectionInterval(row, row);
		}
		catch(Exception e) {
			;
		}
	}
	
}
