/*
 * Table handler: prepare stores a TableHitTest and its cell value in the context, and select makes
 * sure that row is selected.
 */
package com.miretra.widgets.popup;

import com.miretra.logging.HeadwayLogger;

public class TablePopupHandler extends PopupHandler {

	public TablePopupHandler(PopupMenuBuilder m) {
		super(m);
	}
	
	
	
	protected final void prepare(PopupContext context) {

		TableHitTest hitTest;
		Object value;
		
		// If locating or reading the cell fails, the method returns with handle and value still
		// null, so select is skipped.
		try {
			hitTest = new TableHitTest(context.getEvent());
			value = hitTest.getValue();
		}
		catch(Exception e) {
			// no table cell under the mouse (e.g. over a column header)
			return;
		}
		
		
		try {
			context.setHandle(hitTest);
			context.setValue(value);
			// Moves the menu down to the next row boundary. For example, y=37 with rows 16 high
			// shows it at 48.
			context.setYOffset(distanceToMultiple(context.getEvent().getY(), hitTest.table.getRowHeight()));
		}
		catch(Exception e) {	
			HeadwayLogger.info("[TablePopupMachine] Unexpected error " + e);
		}
		
	}
	
	
	protected void select(PopupContext context) {
		
		TableHitTest hitTest = (TableHitTest)context.getHandle();
		if(hitTest!=null)
			hitTest.selectRow();
	}
	
	
}
