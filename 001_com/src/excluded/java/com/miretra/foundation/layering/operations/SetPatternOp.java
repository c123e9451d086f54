package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.NamePattern;
import com.miretra.foundation.layering.Pattern;
import com.miretra.logging.HeadwayLogger;

/**
 * An Op to change the pattern representing this cell
 */

public class SetPatternOp extends EditContext {

	public final Cell cell;
	public final NamePattern pattern;


	/**
	 * Constructor.
	 * 
	 * @param cell the cell to change
	 * @param pat the new pattern text
	 */
	public SetPatternOp(Cell cell, String pat) {

		this.cell = cell;
		// The pattern is built without a view, so the cell loses any view the old pattern had.
		this.pattern = new NamePattern(pat);
	}



	/**
	 * @see com.miretra.foundation.layering.EditContext#isModifiable()
	 */
	@Override
	public boolean isModifiable() {
		return true;
	}



	/**
	 * @see com.miretra.foundation.layering.EditContext#getItem()
	 */
	@Override
	public LayeringItem getItem() {
		return cell;
	}



	/**
	 * Get the model that we're controlling
	 * 
	 * @see com.miretra.foundation.layering.EditContext#getModel()
	 */
	@Override
	public Diagram getModel() {
		return cell.getContainer().getGrid().getDiagram();
	}


	/**
	 * @see com.miretra.foundation.layering.EditContext#run()
	 */
	@Override
	public String run() {
		Pattern prev = cell.getPattern();
		cell.setPattern(pattern);
		// The log shows the pattern's toString, which is its text or an empty string.
		HeadwayLogger.info("Changed " + prev + " to " + cell.getPattern());
		return null;
	}

}
