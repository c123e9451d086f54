package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringItem;

/**
 * An Op to change the name of a Cell
 */

public class FieldOp extends EditContext {

	public final LayeringCell cell;
	public final String newName;
	public final String oldName;

	/**
	 * @param cell the cell to rename
	 * @param newName the new name
	 */
	public FieldOp(LayeringCell cell, String newName) {

		this.cell = cell;
		this.newName = newName;
		// The old name is taken at construction, so isChanged compares against the name at that
		// time, not the name at run.
		this.oldName = cell.getName();
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#isValid()
	 */
	@Override
	public boolean isValid() {
		return false;
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#getOwner()
	 */
	@Override
	public LayeringItem getOwner() {
		return cell;
	}

	/**
	 * Should we propagate an event?
	 * 
	 * @see com.miretra.foundation.layering.EditContext#checkValid()
	 */
	@Override
	public boolean checkValid() {
		// check name
		if (oldName == null && newName != null)
			return true;
		if (oldName != null && newName == null)
			return true;
		if (oldName != null && newName != null && !newName.equals(oldName)) {
			return true;
		}
		return false;
	}

	/**
	 * Get the relevant model
	 * 
	 * @see com.miretra.foundation.layering.EditContext#getEvaluation()
	 */
	@Override
	public Diagram getEvaluation() {
		return cell.getRow().getGrid().getDiagram();
	}

	/**
	 * @see com.miretra.foundation.layering.EditContext#getLabel()
	 */
	@Override
	public String getLabel() {
		cell.setName(newName);
		return null;
	}

}
