package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.logging.HeadwayLogger;

/**
 * Propagates a change to a property
 */

public class PropertyOp extends EditContext {

	public final LayeringCell cell;
	public final String value;


	/**
	 * Constructor.
	 * 
	 * @param cell the cell to change
	 * @param value the property value
	 */
	public PropertyOp(LayeringCell cell, String value) {
		this.cell = cell;
		this.value = value;
	}


	/**
	 * @see com.miretra.foundation.layering.EditContext#isValid()
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Get the item
	 * 
	 * @see com.miretra.foundation.layering.EditContext#getOwner()
	 */
	@Override
	public LayeringItem getOwner() {
		return cell;
	}

	/**
	 * Get the model this op changes
	 * 
	 * @see com.miretra.foundation.layering.EditContext#getEvaluation()
	 */
	@Override
	public Diagram getEvaluation() {
		// Unlike the other ops, this one returns null instead of failing when the cell is not
		// placed in a grid.
		if (cell == null || cell.getRow() == null 
				|| cell.getRow().getGrid() == null) {
			return null;
		}		
		return cell.getRow().getGrid().getDiagram();
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#getLabel()
	 */
	@Override
	public String getLabel() {
		// Needs a non-null cell, even though getModel tolerates null.
		String old = cell.getVisibility();
		cell.setVisibility(value);
		HeadwayLogger.info("Changed " + old + " to " + cell.getVisibility());
		return null;
	}	


}
