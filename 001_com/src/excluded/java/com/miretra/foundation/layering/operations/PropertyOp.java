package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.logging.HeadwayLogger;

/**
 * Propagates a change to a property
 */

public class PropertyOp extends EditContext {

	public final Cell cell;
	public final String value;


	/**
	 * Constructor.
	 * 
	 * @param cell the cell to change
	 * @param value the property value
	 */
	public PropertyOp(Cell cell, String value) {
		this.cell = cell;
		this.value = value;
	}


	/**
	 * @see com.miretra.foundation.layering.EditContext#isModifiable()
	 */
	@Override
	public boolean isModifiable() {
		return true;
	}

	/**
	 * Get the item
	 * 
	 * @see com.miretra.foundation.layering.EditContext#getItem()
	 */
	@Override
	public LayeringItem getItem() {
		return cell;
	}

	/**
	 * Get the model this op changes
	 * 
	 * @see com.miretra.foundation.layering.EditContext#getModel()
	 */
	@Override
	public Diagram getModel() {
		// Unlike the other ops, this one returns null instead of failing when the cell is not
		// placed in a grid.
		if (cell == null || cell.getContainer() == null 
				|| cell.getContainer().getGrid() == null) {
			return null;
		}		
		return cell.getContainer().getGrid().getDiagram();
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String run() {
		// Needs a non-null cell, even though getModel tolerates null.
		String old = cell.getProperty();
		cell.setProperty(value);
		HeadwayLogger.info("Changed " + old + " to " + cell.getProperty());
		return null;
	}	


}
